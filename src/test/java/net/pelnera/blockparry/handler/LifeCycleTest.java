/*
 * Checks how stuns and guard state survive the player's life cycle on the integrated game. The
 * cases are a stagger running out; mobs leaving, dying or being saved while staggered; logging out
 * and back in; death and respawn; leaving the End; and changing dimension. Each test joins as a
 * player named after its test method. playAs swaps in the new ServerPlayer and its guard data
 * whenever a join or respawn replaces the old one. The stagger test carries the highest order so
 * it runs last, since it stops the shared game.
 */
package net.pelnera.blockparry.handler;

import static net.pelnera.blockparry.handler.GuardPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.client.ClientCombatState;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.network.packets.SyncStunPacket;
import org.junit.jupiter.api.*;

/** Stuns and the player's life cycle on the integrated game: staggers wearing off, rejoins, deaths, the End, dimensions, the server's stop. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LifeCycleTest {
    /**
     * The test method's name, reused to rejoin as the same player and in console commands.
     */
    private static String name;
    private static ServerPlayer player;
    private static IGuardData data;

    @BeforeEach
    void join(TestInfo info) { playAs(joinAlone(name = info.getTestMethod().orElseThrow().getName())); }

    /** Guards and takes a 30-point hit: the guard breaks (a 2 s stun, a 5 s cooldown). */
    private static void breakGuard() {
        // Six held ticks make an ordinary block, and the 30-point hit empties the stamina and
        // breaks the guard. One released tick lets the server see the key go up.
        key(true, 6);
        zombie(1.5, 30).doHurtTarget(player);
        key(false, 1);
    }

    /**
     * Under OrderAnnotation, Integer.MAX_VALUE sorts after every unannotated test, so the
     * GAME.stop at the end cannot cut other tests short.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void aStaggeredMobGetsItsAiBackWhenTheStaggerEndsItLeavesDiesOrTheServerStops() {
        key(true, 3);
        Zombie zombie = zombie(1.5, 3);
        zombie.setTarget(player);
        GAME.tick(); // a Perfect Block staggers it for 30 ticks
        assertTrue(zombie.isNoAi());
        // The client moves the player to z = -3, so once freed the zombie has ground to cover.
        GAME.client().getConnection().send(new ServerboundMovePlayerPacket.Pos(0, 0, -3, true));
        // 29 ticks stay inside the 30-tick stagger. Two more end it, and the zombie is then 0.23
        // closer to the player.
        key(false, 29);
        assertTrue(zombie.isNoAi());
        assertEquals(1.5, zombie.getZ(), "the staggered zombie stands still");
        GAME.tick(2);
        assertFalse(zombie.isNoAi());
        assertEquals(1.5 - 0.23, zombie.getZ(), 1e-9, "then walks after the player again");
        GAME.tick(20);
        // The key is up, so the zombie's next 3-point hit lands in full: health goes from 20 to
        // 17.
        assertEquals(17, player.getHealth(), 1e-4, "and hits");

        // All four zombies are stunned for 200 ticks. The one named still had its AI switched off
        // before the stun.
        Zombie leaving = zombie(5, 3), dying = zombie(6, 3), saved = zombie(7, 3), still = zombie(8, 3);
        still.setNoAi(true);
        for (Zombie mob : new Zombie[] {leaving, dying, saved, still}) StunManager.stunEntity(mob, 200, CombatPenaltyType.PERFECT_BLOCK_STAGGER, 2);
        leaving.discard();
        dying.hurt(level().damageSources().playerAttack(player), 100);
        // One tick later the discarded zombie and the killed one both have their AI back.
        GAME.tick();
        assertFalse(leaving.isNoAi());
        assertFalse(dying.isNoAi());
        // saveWithoutId writes the mob's own NoAI rather than the stun's, so saved writes false
        // while still writes true.
        assertFalse(saved.saveWithoutId(new CompoundTag()).getBoolean("NoAI"), "saved with its own NoAI");
        assertTrue(still.saveWithoutId(new CompoundTag()).getBoolean("NoAI"));
        // Stopping the server gives saved its AI back but leaves still's own NoAI in place.
        GAME.stop();
        assertFalse(saved.isNoAi());
        assertTrue(still.isNoAi(), "a mob without AI of its own stays so");
    }

    @Test
    void guardDataAndARunningStunComeBackWhenThePlayerLogsInAgain() {
        // Credit is set to 50 before the break, so the rejoin must carry a non-zero total.
        GAME.runConsoleCommand("/solsblock admin progression set " + name + " 50");
        breakGuard();
        float credit = data.getTotalDamageTaken();
        assertTrue(credit >= 50);
        // Only 5 ticks pass away from the game, inside the 40-tick break stun, so the stun is
        // still running on rejoin.
        GAME.leave(player);
        GAME.tick(5);
        playAs(GAME.join(name));
        assertEquals(credit, data.getTotalDamageTaken());
        assertEquals(0, data.getCurrentBlockToughness());
        assertTrue(data.requiresFreshGuardPress());
        assertTrue(StunManager.isStunned(player), "the guard-break stun goes on");
        assertEquals(CombatPenaltyType.GUARD_BREAK, ClientCombatState.penaltyType(), "and its client shows it");

        // 60 ticks away outlast the stun, which must not restart on rejoin.
        GAME.leave(player);
        GAME.tick(60);
        playAs(GAME.join(name));
        assertFalse(StunManager.isStunned(player), "a stun that ran out while away stays over");
        assertEquals(credit, data.getTotalDamageTaken());
    }

    @Test
    void deathRefillsStaminaUnlessAGuardBreakRunsAndLeavingTheEndKeepsEverything() {
        // An ordinary block first spends some stamina, then a 100-point hit kills the player. The
        // respawned player's stamina is full again.
        key(true, 6);
        zombie(1.5, 3).doHurtTarget(player);
        key(false, 3);
        assertTrue(data.getCurrentBlockToughness() < 20);
        player.hurt(level().damageSources().mobAttack(zombie(9, 0)), 100);
        playAs(GAME.respawn(player));
        assertEquals(20, data.getCurrentBlockToughness(), "refilled");
        // The client's player entity follows the respawn.
        assertEquals(player.getId(), GAME.client().player.getId());

        // A death during a guard break keeps stamina at 0 and the stun running.
        breakGuard();
        player.hurt(level().damageSources().mobAttack(zombie(9, 0)), 100);
        playAs(GAME.respawn(player));
        assertEquals(0, data.getCurrentBlockToughness(), "a running guard break outlives the death");
        assertTrue(StunManager.isStunned(player));

        // 100 ticks let that break end before the End trip. Respawning from the End returns the
        // player to the overworld, keeping stamina and the last guard exit time.
        GAME.tick(100);
        player.teleportTo(GAME.server().getLevel(Level.END), 0, 64, 0, 0, 0);
        GAME.tick();
        float stamina = data.getCurrentBlockToughness();
        long exit = data.getLastBlockExitTime();
        playAs(GAME.respawn(player));
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals(stamina, data.getCurrentBlockToughness(), 1e-4, "the End's exit keeps the stamina");
        assertEquals(exit, data.getLastBlockExitTime());
    }

    /**
     * Each join or respawn yields a new ServerPlayer, so data must be fetched again. The tick lets
     * the client catch up.
     */
    private static void playAs(ServerPlayer fresh) {
        player = fresh;
        data = GuardCapability.get(player).orElseThrow();
        GAME.tick();
    }

    @Test
    void changingDimensionEndsTheGuardAndTakesARunningStunAlong() {
        key(true, 6);
        assertTrue(data.isBlocking());
        // Teleporting drops the guard at once, before any tick. It restores the 0.1 speed and
        // stamps the exit time with the overworld's game time.
        player.teleportTo(GAME.server().getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        assertFalse(data.isBlocking());
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9, "the guard's slowness is gone");
        assertEquals(level().getGameTime(), data.getLastBlockExitTime());
        GAME.tick();
        assertEquals(Level.NETHER, GAME.client().level.dimension());

        // Back home, 25 released ticks clear the guard interval before the next break, as in
        // GuardJobsTest.
        player.teleportTo(level(), 0, 0, 0, 0, 0);
        key(false, 25);
        breakGuard();
        // Clearing the received packets means any SyncStunPacket found afterwards was sent for
        // this teleport.
        GAME.received(player).clear();
        player.teleportTo(GAME.server().getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        assertTrue(StunManager.isStunned(player), "the stun goes along");
        GAME.tick();
        assertTrue(GAME.received(player).stream().anyMatch(SyncStunPacket.class::isInstance), "and its client is told again");
    }
}
