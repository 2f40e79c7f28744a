/*
 * Checks how blocked hits turn into Guard mastery credit. Crossing a milestone raises maximum
 * stamina and is announced. Per-source credit pools stop repeated sources from earning while the
 * block still works. Attacker threat tiers come from attributes, config id patterns, boss classes
 * or an event listener, and they scale the credit. Each test joins a fresh player with 100 health;
 * guard sets the credit by console command and raises an ordinary guard, and hit returns what one
 * attack changed.
 */
package net.pelnera.blockparry.handler;

import static net.pelnera.blockparry.handler.GuardPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.pelnera.blockparry.api.GuardThreatTier;
import net.pelnera.blockparry.api.event.GuardThreatClassificationEvent;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.client.ClientCombatState;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.network.packets.CombatNotifyPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

/** Blocked hits earning Guard mastery: milestones, anti-farm credit pools and attacker threat tiers. */
class ProgressionJobsTest {
    /**
     * Receives every classification event. join resets it to a no-op so a tier override stays
     * within its own test.
     */
    private static Consumer<GuardThreatClassificationEvent> hook = e -> {};
    private static ServerPlayer player;
    private static IGuardData data;

    /** Another mod's summoned mob, reached only through its own owner method. */
    public static class Summon extends Zombie {
        /**
         * Set by the test after spawning and exposed through getSummoner.
         */
        Entity summoner;
        public Summon(EntityType<? extends Zombie> type, Level level) { super(type, level); }
        public Entity getSummoner() { return summoner; }
    }

    /**
     * Registered once because the bus outlives each test instance.
     */
    @BeforeAll
    static void listen() { NeoForge.EVENT_BUS.addListener(GuardThreatClassificationEvent.class, e -> hook.accept(e)); }

    /** A fresh local player at (0, 0, 0) facing +z with an iron sword and 100 health. */
    @BeforeEach
    void join(TestInfo info) {
        player = joinAlone(info.getTestMethod().orElseThrow().getName());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new SwordItem(Tiers.IRON)));
        // 100 health keeps the 100-point hits below from killing the player.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        player.setHealth(100);
        data = GuardCapability.get(player).orElseThrow();
        hook = e -> {};
        level().playedSounds.clear();
    }

    private static void guard(float credit) {
        // Sets the player's credit through the admin command. One tick applies it before the key
        // is held for 6 ticks, which raises an ordinary guard.
        GAME.runConsoleCommand("/solsblock admin progression set " + player.getName().getString() + " " + credit);
        GAME.tick();
        key(true, 6);
    }

    /** Waits out the hurt cooldown, lets {@code attack} hit and returns {credit earned, health lost, stamina spent}. */
    private static float[] hit(Runnable attack) {
        // The returned values are after minus before for credit, and before minus after for health
        // and stamina, so all three are positive for a normal block.
        GAME.tick(11);
        float credit = data.getTotalDamageTaken(), health = player.getHealth(), stamina = data.getCurrentBlockToughness();
        attack.run();
        return new float[] {data.getTotalDamageTaken() - credit, health - player.getHealth(), stamina - data.getCurrentBlockToughness()};
    }

    private static List<String> command(String line) { return GAME.runConsoleCommand(line.replace("@p", player.getName().getString())); }

    @Test
    void crossingAMilestoneStrengthensTheGuard() {
        // Starting from 49 credit, one 3-point hit credits its prevented 2.25 and crosses 50,
        // which raises maximum stamina from 20 to 22.
        guard(49);
        Zombie zombie = zombie(1.5, 3);
        assertEquals(2.25f, hit(() -> zombie.doHurtTarget(player))[0], 1e-4);
        GAME.tick();
        assertEquals(List.of("Guard Strengthened!"), GAME.actionBar(player));
        assertEquals(List.of(CombatNotifyPacket.Type.STAMINA_UP), notices(player));
        // One rendered frame lets the client draw the popup text.
        GAME.frame(1);
        assertTrue(GAME.client().gameRenderer.guiGraphics.strings.stream().anyMatch(t -> t.text().equals("\u2b06 Guard Strengthened!")), "the client's popup");
        assertTrue(level().playedSounds.stream().anyMatch(s -> s.sound().getLocation().toString().equals("minecraft:entity.player.levelup")));
        assertEquals(22, data.getMaxBlockToughness());
        assertEquals(22, ClientCombatState.maxStamina());
        assertTrue(command("/solsblock admin inspect @p").contains("  Guard Mastery: Novice I (20 base + 2 earned)"));

        // The second hit stays below the next milestone, so the action bar still holds only one
        // message.
        hit(() -> zombie.doHurtTarget(player));
        assertEquals(1, GAME.actionBar(player).size(), "no milestone crossed, nothing announced");
    }

    @Test
    void repeatedSourcesStopEarningButAreStillBlocked() {
        // A one-hit burst and a refill of one day per hit keep the zombie's pool from refilling
        // during the test. Listing zombies as Normal fixes their tier whatever their attack.
        GuardConfig.SERVER.progressionPvESourceBurstHits.set(1.0);
        GuardConfig.SERVER.progressionPvESourceRefillSecondsPerHit.set(86400.0);
        GuardConfig.SERVER.normalThreatEntityIds.set(List.of("minecraft:zombie")); // Normal however hard they hit
        try {
            guard(1_000_000); // 200 maximum stamina: a hit credits at most 60, a mob 60 in all
            // Alex stands away from the fight and only owns the wolf below.
            ServerPlayer alex = GAME.join("Alex");
            alex.setPos(10, 0, 10);
            Zombie zombie = zombie(1.5, 40);
            // A 40-point hit prevents 30, which is credited in full twice and spends the zombie's
            // 60.
            assertEquals(30, hit(() -> zombie.doHurtTarget(player))[0], 1e-3);
            assertEquals(30, hit(() -> zombie.doHurtTarget(player))[0], 1e-3);
            Arrow arrow = new Arrow(EntityType.ARROW, level());
            arrow.setOwner(zombie);
            arrow.setPos(0, 1, 2);
            arrow.setDeltaMovement(0, 0, -1.5);
            // The arrow is added and ticked inside the attack so that hit measures its effect. It
            // still costs 2.25 stamina but credits nothing.
            float[] shot = hit(() -> { level().addFreshEntity(arrow); GAME.tick(); });
            assertEquals(0, shot[0], 1e-3, "the zombie's arrow draws on the zombie's spent allowance");
            assertEquals(2.25f, shot[2], 1e-4);

            // The summon and the wolf each hit for 20, of which 15 is prevented. The summon's
            // credit goes to its summoner's spent pool, and the wolf's goes to its owner Alex.
            Summon summon = spawn(new Summon(EntityType.ZOMBIE, level()), 1.5, 20);
            summon.summoner = zombie;
            float[] summoned = hit(() -> summon.doHurtTarget(player));
            Wolf wolf = spawn(new Wolf(EntityType.WOLF, level()), 1.5, 20);
            wolf.setOwnerUUID(alex.getUUID());
            float[] bitten = hit(() -> wolf.doHurtTarget(player));
            assertEquals(0, summoned[0], 1e-3, "credited to the zombie that summoned it");
            assertEquals(15, bitten[0], 1e-3, "credited to Alex as PvP");
            assertEquals(bitten[1], summoned[1], 1e-4, "an uncredited hit is guarded all the same");
            assertEquals(bitten[2], summoned[2], 1e-4);
            // The PvP line shows the wolf's 15 taken from 720, and two sources are tracked.
            List<String> pools = command("/solsblock admin credit inspect @p");
            assertTrue(pools.get(1).endsWith("PvP 705 / 720 (recharges automatically)"), pools.get(1));
            assertTrue(pools.contains("  Tracked Attack Sources: 2 / 128"), String.join("\n", pools));

            FakePlayer quarry = new FakePlayer(level(), UUID.randomUUID(), "[Quarry]"); // automation, never in the level
            quarry.setPos(0, 0, 1.5);
            quarry.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(20);
            // A fake player's attack earns nothing until progressionCreditFakePlayers is on, then
            // earns the 15 prevented of its 20.
            assertEquals(0, hit(() -> quarry.attack(player))[0], 1e-3);
            GuardConfig.SERVER.progressionCreditFakePlayers.set(true);
            assertEquals(15, hit(() -> quarry.attack(player))[0], 1e-3);
            // Resetting refills the pools, so the summon earns credit again.
            command("/solsblock admin credit reset @p");
            assertEquals(15, hit(() -> summon.doHurtTarget(player))[0], 1e-3, "refilled pools credit the zombie's side again");
        } finally {
            // Puts back the config values changed at the start of the test.
            GuardConfig.SERVER.progressionPvESourceBurstHits.set(8.0);
            GuardConfig.SERVER.progressionPvESourceRefillSecondsPerHit.set(45.0);
            GuardConfig.SERVER.progressionCreditFakePlayers.set(false);
            GuardConfig.SERVER.normalThreatEntityIds.set(List.of());
        }
    }

    @Test
    void threatTiersComeFromAttributesPatternsAndBossTypesAndScaleCredit() {
        // plain and strong differ only in attack, 3 against 10, and that moves strong from Normal
        // to Elite. The dragon is Boss by its class.
        Zombie plain = zombie(1.5, 3), strong = zombie(1.5, 10);
        Wolf wolf = spawn(new Wolf(EntityType.WOLF, level()), 1.5, 4);
        EnderDragon dragon = spawn(new EnderDragon(EntityType.ENDER_DRAGON, level()), 1.5, 0);
        assertEquals(List.of("  Progression Tier: NORMAL", "  Classification Reason: normal attributes"), threat(plain));
        assertEquals(List.of("  Progression Tier: ELITE", "  Classification Reason: elite attributes"), threat(strong));
        assertEquals(List.of("  Progression Tier: BOSS", "  Classification Reason: vanilla boss class"), threat(dragon));
        // A wildcard id pattern overrides strong's attributes back to Normal, and the wolf is
        // listed as Elite. The listener set below then outranks the config.
        GuardConfig.SERVER.normalThreatEntityIds.set(List.of("minecraft:zomb*"));
        GuardConfig.SERVER.eliteThreatEntityIds.set(List.of("minecraft:wolf"));
        try {
            assertEquals(List.of("  Progression Tier: NORMAL", "  Classification Reason: normal entity override"), threat(strong));
            assertEquals(List.of("  Progression Tier: ELITE", "  Classification Reason: elite entity override"), threat(wolf));
            hook = e -> { if (e.entity == wolf) e.tier = GuardThreatTier.BOSS; };
            assertEquals(List.of("  Progression Tier: BOSS", "  Classification Reason: integration event override"), threat(wolf));

            // 200 maximum stamina: a 100-point hurt from the front prevents 75. The Normal
            // zombie's credit is capped at 60, while the dragon's Boss cap admits all 75.
            guard(1_000_000); // 200 maximum stamina: a Normal hit credits at most 60, a Boss hit 90
            assertEquals(60, hit(() -> player.hurt(level().damageSources().mobAttack(plain), 100))[0], 1e-3);
            assertEquals(75, hit(() -> player.hurt(level().damageSources().mobAttack(dragon), 100))[0], 1e-3, "all 75 prevented");
        } finally {
            GuardConfig.SERVER.normalThreatEntityIds.set(List.of());
            GuardConfig.SERVER.eliteThreatEntityIds.set(List.of());
        }
    }

    /**
     * Keeps the second and fifth lines of the threat command's output, which are the tier and
     * reason lines.
     */
    private static List<String> threat(Entity entity) {
        List<String> lines = command("/solsblock admin threat " + entity.getUUID());
        return List.of(lines.get(1), lines.get(4));
    }
}
