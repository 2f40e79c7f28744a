/*
 * Drives each Guard behaviour through the integrated game from GuardPlay: a held C key raises the
 * guard, then zombies, arrows and a second player hit the player, and assertions check health,
 * stamina, attributes, stun state, client mirrors and sent packets. One set of bus listeners,
 * added once for the class, records every guard, Perfect Block and guard sound event into SEEN and
 * forwards each to the replaceable hook. A test can watch or rewrite events by swapping hook. Each
 * test starts from join, which makes a fresh player and clears SEEN, hook and the recorded sounds.
 */
package net.pelnera.blockparry.handler;

import static net.pelnera.blockparry.handler.GuardPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.pelnera.blockparry.api.GuardDirection;
import net.pelnera.blockparry.api.event.GuardBlockEvent;
import net.pelnera.blockparry.api.event.GuardSoundEvent;
import net.pelnera.blockparry.api.event.PerfectBlockEvent;
import net.pelnera.blockparry.audio.GuardSoundProfile;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;
import net.pelnera.blockparry.client.ClientCombatState;
import net.pelnera.blockparry.client.ClientGuardPoseState;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.network.packets.CombatNotifyPacket;
import net.pelnera.blockparry.network.packets.SyncGuardPosePacket;
import net.pelnera.blockparry.network.packets.SyncStunPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

/** Each Guard job played on the integrated game: the local player holds C, mobs, arrows and another player hit. */
class GuardJobsTest {
    /**
     * Every event seen by the listeners from listen since the last clear. It is static because
     * those listeners outlive any one test instance.
     */
    private static final List<Event> SEEN = new ArrayList<>();
    /**
     * Called for each recorded event right after it is added to SEEN. Tests assign a lambda that
     * changes the event's cost, damage or sound profile, or cancels it. join resets it to a no-op
     * so a rewrite never leaks into the next test.
     */
    private static Consumer<Event> hook = e -> {};
    /**
     * Replaced in join for every test. data is that player's guard capability and is read directly
     * for blocking state, stamina and credit.
     */
    private static ServerPlayer player;
    private static IGuardData data;

    /**
     * Registered only once because the bus keeps its listeners across tests. Registering per test
     * would record each event several times over.
     */
    @BeforeAll
    static void listen() {
        for (Class<? extends Event> type : List.of(GuardBlockEvent.Pre.class, GuardBlockEvent.Post.class,
                PerfectBlockEvent.Pre.class, PerfectBlockEvent.Post.class, GuardSoundEvent.class))
            NeoForge.EVENT_BUS.addListener(type, e -> { SEEN.add(e); hook.accept(e); });
    }

    /** A fresh local player at (0, 0, 0) facing +z with an iron sword, in a level with nothing else. */
    @BeforeEach
    void join(TestInfo info) {
        // The test method's name becomes the player name, so each test joins as a distinct player.
        player = joinAlone(info.getTestMethod().orElseThrow().getName());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new SwordItem(Tiers.IRON)));
        // orElseThrow fails the setup at once if the guard capability is not attached.
        data = GuardCapability.get(player).orElseThrow();
        // One tick lets the join settle. Clearing after it keeps events, hooks and sounds from the
        // join out of every assertion.
        GAME.tick();
        SEEN.clear();
        hook = e -> {};
        level().playedSounds.clear();
    }

    /**
     * Ids of the sounds the server level recorded since join, as namespace:path strings in play
     * order.
     */
    private static List<String> sounds() {
        return level().playedSounds.stream().map(s -> s.sound().getLocation().toString()).toList();
    }

    @Test
    void guardKeyEntersGuardAndReleaseStartsTheInterval() {
        // Keeps the sword so it can be handed back after the bare-hand check.
        ItemStack sword = player.getMainHandItem();
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // With bare-hand guard disabled and the main hand emptied, holding the key for 3 ticks
        // must not raise a guard. The finally restores false even if an assertion fails.
        GuardConfig.SERVER.disableBareHandGuard.set(true);
        try {
            key(true, 3);
            assertFalse(data.isBlocking(), "no guard with empty hands when bare-hand guard is disabled");
            // Handing the sword back while the key stays down raises the guard on the next tick,
            // and that guard must drop the sprint set here.
            player.setItemSlot(EquipmentSlot.MAINHAND, sword);
            player.setSprinting(true);
            GAME.tick();
        } finally {
            GuardConfig.SERVER.disableBareHandGuard.set(false);
        }
        assertTrue(data.isBlocking());
        // 0.05 is half of the 0.1 checked after release, so guarding halves movement speed.
        assertEquals(0.05, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertFalse(player.isSprinting());
        // Selecting slot 4 is undone within one tick because the guard pins the hotbar to slot 0.
        player.getInventory().selected = 4;
        GAME.tick();
        assertEquals(0, player.getInventory().selected, "the hotbar slot is locked while guarding");
        // The client mirrors, meaning the blocking flag, the pose state and a SyncGuardPosePacket,
        // must follow the server within the same ticks.
        assertTrue(ClientCombatState.isBlocking());
        assertTrue(ClientGuardPoseState.isActive(player.getUUID()));
        assertTrue(GAME.received(player).stream().anyMatch(p -> p instanceof SyncGuardPosePacket));

        key(false, 3);
        assertFalse(data.isBlocking());
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertFalse(ClientCombatState.isBlocking());
        assertFalse(ClientGuardPoseState.isActive(player.getUUID()));
        // After release a positive interval counts down. A press held for 10 ticks is still
        // refused, and 12 more ticks outlast the interval, so the still-held key raises the guard
        // without a new press.
        assertTrue(ClientCombatState.guardIntervalTicks() > 0);
        key(true, 10);
        assertFalse(data.isBlocking(), "the interval cooldown holds off the next guard");
        GAME.tick(12);
        assertTrue(data.isBlocking());
    }

    @Test
    void ordinaryGuardCutsFrontAndBackHitsAndPaysWithStamina() {
        // Holding the key 6 ticks before the first hit lands the hit past the Perfect Block
        // timing, so it is an ordinary block. The Perfect Block tests hold the key for only 3
        // ticks.
        key(true, 6);
        Zombie zombie = zombie(1.5, 3);
        zombie.setTarget(player);
        GAME.tick();
        // Worked numbers for a 3-point front hit: 2.25 (75%) is prevented, so health falls by 0.75
        // and stamina falls by the same 2.25 that was prevented.
        assertEquals(20 - 0.75f, player.getHealth(), 1e-4);
        assertEquals(20 - 2.25f, data.getCurrentBlockToughness(), 1e-4);
        assertEquals(-0.2, player.getDeltaMovement().z, 1e-6, "front knockback halved");
        // SEEN is searched by type rather than indexed, since Pre, sound and Post events are all
        // recorded in it.
        GuardBlockEvent.Post post = (GuardBlockEvent.Post) SEEN.stream().filter(e -> e instanceof GuardBlockEvent.Post).findFirst().orElseThrow();
        assertEquals(GuardDirection.FRONT, post.direction);
        assertEquals(2.25f, post.actualStaminaSpent, 1e-4);
        assertFalse(post.guardBroken);
        assertEquals(GuardPoseReaction.IMPACT_LIGHT, ClientGuardPoseState.reaction(player.getUUID()));
        assertEquals(data.getCurrentBlockToughness(), ClientCombatState.stamina(), 1e-4);

        // Moving the zombie behind the player makes the next hit a back hit, and 21 ticks let the
        // targeting zombie strike again. 3 damage cut by 30% prevents 0.9, so health drops by 2.1
        // and stamina by 0.9.
        zombie.setPos(0, 0, -1.5);
        GAME.tick(21);
        assertEquals(20 - 0.75f - 2.1f, player.getHealth(), 1e-4, "a hit from behind is cut by 30%");
        assertEquals(20 - 2.25f - 0.9f, data.getCurrentBlockToughness(), 1e-4);

        // This Pre listener marks all 3 points as prevented and sets the cost to 0, so both health
        // and stamina stay put.
        hook = e -> { if (e instanceof GuardBlockEvent.Pre pre) { pre.preventedDamage = pre.incomingDamage; pre.staminaCost = 0; } };
        float health = player.getHealth(), stamina = data.getCurrentBlockToughness();
        GAME.tick(21);
        assertEquals(health, player.getHealth(), 1e-4, "a listener made the block whole and free");
        assertEquals(stamina, data.getCurrentBlockToughness(), 1e-4);
        // Cancelling Pre skips the guard entirely: the full 3 damage lands and no stamina is
        // charged.
        hook = e -> { if (e instanceof GuardBlockEvent.Pre pre) pre.setCanceled(true); };
        GAME.tick(21);
        assertEquals(health - 3, player.getHealth(), 1e-4, "a cancelled block lets the whole hit through");
        assertEquals(stamina, data.getCurrentBlockToughness(), 1e-4);

        // Eleven ticks pass the hurt cooldown before a NaN-damage hit is applied directly. No
        // guard event may fire and stamina must not change.
        health = player.getHealth();
        SEEN.clear();
        GAME.tick(11);
        player.hurt(level().damageSources().mobAttack(zombie), Float.NaN);
        assertTrue(SEEN.isEmpty(), "a NaN hit is not guarded");
        assertEquals(stamina, data.getCurrentBlockToughness(), 1e-4);
    }

    @Test
    void perfectBlockStaggersTheMobAndConsumesItsArrow() {
        // Three held ticks put the first zombie hit inside the Perfect Block timing, so there is
        // no damage and no stamina spent.
        key(true, 3);
        Zombie zombie = zombie(1.5, 3);
        zombie.setTarget(player);
        GAME.tick();
        assertEquals(20, player.getHealth());
        assertEquals(20, data.getCurrentBlockToughness());
        // The stagger switches off the zombie's AI, slows it and pushes it away along +z at 0.65.
        // The client-side stun visual reports the 30-tick PvE length.
        assertTrue(StunManager.isStunned(zombie));
        assertTrue(zombie.isNoAi());
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(0.65, zombie.getDeltaMovement().z, 1e-6, "knocked back");
        assertTrue(StunManager.isClientStunned(zombie.getId()));
        assertEquals(30, StunManager.getClientStunVisual(zombie.getId()).durationTicks, "the PvE stagger");
        // Exactly one notice, a PERFECT_BLOCK, reaches the guarding player, and the client sound
        // manager has played the perfect_block sound.
        assertEquals(List.of(CombatNotifyPacket.Type.PERFECT_BLOCK), notices(player));
        assertTrue(GAME.client().getSoundManager().played.stream().anyMatch(s -> s.getSound().getLocation().getPath().equals("perfect_block")));
        PerfectBlockEvent.Post post = (PerfectBlockEvent.Post) SEEN.stream().filter(e -> e instanceof PerfectBlockEvent.Post).findFirst().orElseThrow();
        assertEquals(zombie, post.attacker);
        assertEquals(30, post.appliedStaggerTicks);
        assertTrue(BlockingHandler.isPerfectBlockRecovering(player));
        // These 25 ticks fall inside the 30-tick stagger, so the zombie lands no hit.
        GAME.tick(25);
        assertEquals(20, player.getHealth(), "a staggered mob does not hit");

        zombie.setTarget(null); // back on its feet after the stagger, it only shoots from here on
        // Releasing for 25 ticks and then pressing anew for 3 ticks opens a fresh Perfect Block
        // timing for the arrow. The arrow starts 2 blocks ahead of the player and flies along -z
        // toward it.
        key(false, 25);
        key(true, 3);
        Arrow arrow = new Arrow(EntityType.ARROW, level());
        arrow.setOwner(zombie);
        arrow.setPos(0, 1, 2);
        arrow.setDeltaMovement(0, 0, -1.5);
        level().addFreshEntity(arrow);
        GAME.tick();
        assertTrue(arrow.isRemoved(), "the perfectly blocked arrow is consumed");
        assertEquals(20, player.getHealth());
    }

    /** The bus keeps no order among listeners of one priority: the Perfect Block must not depend on it. */
    @Test
    @SuppressWarnings("unchecked")
    void aPerfectBlockSpendsNoStaminaWhicheverOrderTheBusRegisteredTheGuardListenersIn() {
        // Only the public @SubscribeEvent methods of BlockingHandler are taken. The m.invoke(null,
        // e) call below requires them to be static.
        List<Method> listeners = new ArrayList<>(List.of(BlockingHandler.class.getMethods()));
        listeners.removeIf(m -> !m.isAnnotationPresent(SubscribeEvent.class));
        // Reversing the list re-adds the handlers in the opposite of the order getMethods
        // returned, so a second registration order is exercised.
        Collections.reverse(listeners);
        List<Consumer<Event>> added = new ArrayList<>();
        // The class's own registration is removed first so that each handler runs once, not twice.
        NeoForge.EVENT_BUS.unregister(BlockingHandler.class);
        try {
            for (Method m : listeners) {
                Consumer<Event> call = e -> {
                    // Reflection errors are rethrown unchecked, so a failing handler fails the
                    // test instead of being swallowed.
                    try { m.invoke(null, e); } catch (ReflectiveOperationException x) { throw new IllegalStateException(x); }
                };
                SubscribeEvent at = m.getAnnotation(SubscribeEvent.class);
                // Each lambda keeps the handler's declared priority and receiveCanceled flag, so
                // only the order among equal priorities changes. The cast assumes each handler's
                // first parameter is its event type.
                NeoForge.EVENT_BUS.addListener(at.priority(), at.receiveCanceled(), (Class<Event>) m.getParameterTypes()[0], call);
                // Kept so the finally can unregister exactly these lambdas.
                added.add(call);
            }
            key(true, 3);
            Zombie zombie = zombie(1.5, 3);
            zombie.setTarget(player);
            GAME.tick();
            assertTrue(StunManager.isStunned(zombie), "a Perfect Block");
            assertEquals(20, data.getCurrentBlockToughness(), "and no stamina spent on it");
        } finally {
            // Restores the normal registration even after a failed assertion, so later tests see
            // BlockingHandler as usual.
            added.forEach(NeoForge.EVENT_BUS::unregister);
            NeoForge.EVENT_BUS.register(BlockingHandler.class);
        }
    }

    @Test
    void perfectBlockOnAPlayerGivesThePvpStaggerAndTellsTheAttacker() {
        // The rival stands 1.5 blocks ahead with 5 attack damage and a bow drawn in its off hand,
        // so the test can check that the Perfect Block interrupts item use.
        ServerPlayer rival = GAME.join("Rival");
        rival.setPos(0, 0, 1.5);
        rival.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(5);
        rival.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(new BowItem()));
        rival.startUsingItem(InteractionHand.OFF_HAND);
        key(true, 3);
        // attack is called directly, and everything up to the stun is checked before any tick, so
        // all of it happens inside the attack call.
        rival.attack(player);
        assertEquals(20, player.getHealth());
        assertFalse(rival.isUsingItem(), "the attacker's drawn bow is interrupted");
        assertTrue(StunManager.isStunned(rival));
        assertTrue(rival.hasEffect(MobEffects.WEAKNESS) && rival.hasEffect(MobEffects.CONFUSION));
        // One tick delivers packets: the rival is told its attack was perfectly blocked and
        // receives a stun sync.
        GAME.tick();
        assertTrue(notices(rival).contains(CombatNotifyPacket.Type.ATTACK_PERFECTLY_BLOCKED));
        assertTrue(GAME.received(rival).stream().anyMatch(p -> p instanceof SyncStunPacket));
        PerfectBlockEvent.Post post = (PerfectBlockEvent.Post) SEEN.stream().filter(e -> e instanceof PerfectBlockEvent.Post).findFirst().orElseThrow();
        assertEquals(15, post.appliedStaggerTicks, "the PvP stagger");
        assertEquals(15, StunManager.getClientStunVisual(rival.getId()).durationTicks);
    }

    @Test
    void emptiedStaminaBreaksTheGuardUntilAFreshPress() {
        key(true, 6);
        // A 30-point hit against 20 stamina: the front guard would prevent 22.5, but the health
        // check expects only the 20/26.25 share of that, about 17.14, to be prevented. That leaves
        // 20 − (30 − 17.14) ≈ 7.14 health.
        Zombie zombie = zombie(1.5, 30);
        zombie.setTarget(player);
        GAME.tick();
        zombie.setTarget(null);
        assertFalse(data.isBlocking());
        // The guard breaks with stamina at exactly 0.
        assertEquals(0, data.getCurrentBlockToughness());
        assertEquals(20 - (30 - 22.5f * 20 / 26.25f), player.getHealth(), 1e-3, "stamina paid for part of the block");
        assertTrue(StunManager.isStunned(player));
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && player.hasEffect(MobEffects.WEAKNESS));
        assertEquals(40, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration(), 1, "for blockBreakStunSeconds");
        // Knockback resistance reads 0.5 while the break lasts.
        assertEquals(0.5, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
        assertEquals(List.of(CombatNotifyPacket.Type.GUARD_BROKEN), notices(player));
        // The break plays the sword guard's break sound against an unarmed attacker, then the
        // vanilla item break sound, in that order.
        assertEquals(List.of("solsblockparry:guard.sword.unarmed.break", "minecraft:entity.item.break"), sounds());
        assertTrue(ClientCombatState.requiresFreshPress());
        assertEquals(CombatPenaltyType.GUARD_BREAK, ClientCombatState.penaltyType());

        // 110 ticks outlast the 40-tick stun, yet the still-held key must not raise the guard
        // again.
        GAME.tick(110);
        assertFalse(StunManager.isStunned(player));
        assertFalse(data.isBlocking(), "holding the key through the break does not guard again");
        key(false, 5);
        // The server sees this press before the player wakes. The 3 ticks that follow show it is
        // not taken as the fresh press that the break requires.
        player.startSleeping(new BlockPos(0, 0, 0));
        key(true, 2); // the server has the press, then the player wakes before its next tick
        player.stopSleeping();
        GAME.tick(3);
        assertFalse(data.isBlocking(), "a press made asleep is not a fresh press");
        key(false, 5);
        // Only a release followed by a new press restores the guard.
        key(true, 3);
        assertTrue(data.isBlocking(), "a fresh press with stamina above the re-entry share guards again");
    }

    @Test
    void noGuardWhileSpectatingSleepingRidingOrGlidingAndNoCreditInCreative() {
        Zombie zombie = zombie(1.5, 3);
        // start and stop are paired by index: spectator mode, sleeping, riding the zombie and
        // elytra gliding, each undone by its matching action.
        List<Runnable> start = List.of(() -> player.setGameMode(GameType.SPECTATOR), () -> player.startSleeping(new BlockPos(0, 0, 0)),
                () -> player.startRiding(zombie), player::startFallFlying);
        List<Runnable> stop = List.of(() -> player.setGameMode(GameType.SURVIVAL), player::stopSleeping, player::stopRiding, player::stopFallFlying);
        key(true, 3);
        // The key stays held through the loop. After each stop and 30 ticks the guard must come
        // back by itself, which the first assertion of the next pass checks.
        for (int i = 0; i < start.size(); i++) {
            assertTrue(data.isBlocking(), "case " + i);
            start.get(i).run();
            GAME.tick(30);
            assertFalse(data.isBlocking(), "the guard drops, case " + i);
            assertFalse(ClientCombatModCompatibility.actionsLocked(GAME.client().player), "nor does the client lock, case " + i);
            stop.get(i).run();
            GAME.tick(30);
        }
        assertTrue(data.isBlocking());

        // In creative the guard still cuts a 3-point hit to 0.75 but adds no mastery credit. Back
        // in survival, after the 11-tick hurt cooldown, the same hit credits the prevented 2.25.
        player.setGameMode(GameType.CREATIVE);
        zombie.doHurtTarget(player);
        assertEquals(20 - 0.75f, player.getHealth(), 1e-4, "the guard still cuts the hit");
        assertEquals(0, data.getTotalDamageTaken(), "but earns no credit in creative");
        player.setGameMode(GameType.SURVIVAL);
        GAME.tick(11);
        zombie.doHurtTarget(player);
        assertEquals(2.25f, data.getTotalDamageTaken(), 1e-4);
    }

    @Test
    void aHitCostingAllTheStaminaLeftBreaksTheGuard() {
        key(true, 6);
        Zombie zombie = zombie(1.5, 3);
        // With 2.26 stamina a 2.25 cost leaves 0.01 and the guard holds. With exactly 2.25 it
        // breaks, though each of the two hits takes only 0.75 health.
        data.setCurrentBlockToughness(2.26f);
        zombie.doHurtTarget(player);
        assertTrue(data.isBlocking());
        assertEquals(0.01f, data.getCurrentBlockToughness(), 1e-4);
        GAME.tick(11);
        data.setCurrentBlockToughness(2.25f);
        zombie.doHurtTarget(player);
        assertFalse(data.isBlocking(), "a cost equal to the stamina left breaks");
        assertEquals(20 - 0.75f * 2, player.getHealth(), 1e-4);
    }

    @Test
    void staminaComesBackAfterTheRegenDelay() {
        key(true, 6);
        // One ordinary 3-point hit costs 2.25, and the key is released after it.
        zombie(1.5, 3).doHurtTarget(player);
        key(false, 3);
        float left = data.getCurrentBlockToughness();
        assertEquals(20 - 2.25f, left, 1e-4);
        // These 48 ticks fall within the regeneration delay, so stamina must not rise. The 10
        // ticks after them pass the delay.
        GAME.tick(48);
        assertEquals(left, data.getCurrentBlockToughness(), 1e-4, "nothing comes back during the 2.5 s delay");
        GAME.tick(10);
        assertTrue(data.getCurrentBlockToughness() > left);
        // 40 further ticks refill stamina to 20, where it is clamped to exactly the maximum on
        // both server and client.
        GAME.tick(40);
        assertEquals(20, data.getCurrentBlockToughness(), "recovery stops at the maximum");
        assertEquals(20, ClientCombatState.stamina());
    }

    @Test
    void guardSoundFollowsWeaponsAndAListenerMaySwapOrCancelIt() {
        key(true, 6);
        // A 1-damage zombie holding an iron axe: the sound id combines the guard profile (sword)
        // with the attacker's weapon (axe), giving guard.sword.axe.block.
        Zombie zombie = zombie(1.5, 1);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new AxeItem(Tiers.IRON)));
        zombie.setTarget(player);
        GAME.tick();
        assertEquals(List.of("solsblockparry:guard.sword.axe.block"), sounds());
        Level.PlayedSound played = level().playedSounds.get(0);
        // The sound plays at the player's position. Comparing toString output checks all three
        // coordinates at once.
        assertEquals(player.position().toString(), new Vec3(played.x(), played.y(), played.z()).toString());

        // Setting the event's guard profile to STONE swaps only the profile part of the id for the
        // next hit, 21 ticks later.
        hook = e -> { if (e instanceof GuardSoundEvent sound) sound.guard = GuardSoundProfile.STONE; };
        GAME.tick(21);
        assertEquals("solsblockparry:guard.stone.axe.block", sounds().get(1));
        // Cancelling the sound event drops the sound but not the block, so there are three Post
        // events against two sounds.
        hook = e -> { if (e instanceof GuardSoundEvent sound) sound.setCanceled(true); };
        GAME.tick(21);
        assertEquals(2, sounds().size(), "a cancelled guard sound is not played");
        assertEquals(3, SEEN.stream().filter(e -> e instanceof GuardBlockEvent.Post).count(), "every hit was still guarded");
    }
}
