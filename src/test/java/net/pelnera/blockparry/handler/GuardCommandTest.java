/*
 * Checks the exact text of the status, help, admin progression, credit and threat commands, and
 * checks that only operators can reach the admin branch. One integrated game and two players, Alex
 * and Steve, are created once for the whole class, so any state one test leaves on them is seen by
 * the other. Commands are run either as a player or from the console, and each call returns its
 * output lines. chat returns the messages a player received.
 */
package net.pelnera.blockparry.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.host.IntegratedGame;
import org.junit.jupiter.api.Test;

/** /solsblock and /check_stats typed by players, an operator and the console. */
class GuardCommandTest {
    private static final IntegratedGame GAME = IntegratedGame.start();
    /**
     * Static, so both tests act on the same two players and their saved progression.
     */
    private static final ServerPlayer STEVE = GAME.join("Steve"), ALEX = GAME.join("Alex"); // Steve is the operator

    /**
     * On failure, the message prints every output line so the missing line can be seen.
     */
    private static void has(List<String> lines, String line) { assertTrue(lines.contains(line), String.join("\n", lines)); }
    /**
     * Mastery credit as the commands report it is the capability's total damage taken.
     */
    private static float credit(ServerPlayer player) { return GuardCapability.get(player).orElseThrow().getTotalDamageTaken(); }

    @Test
    void playersSeeTheirOwnStatusAndTheConsoleGetsHelp() {
        GAME.tick();
        List<String> own = GAME.runCommand(ALEX, "/solsblock");
        assertEquals("=== Sol's Block & Parry - Alex ===", own.get(0));
        has(own, "  Guard Stamina: 20 / 20");
        // The first milestone, +2 for 50 credit, matches the tier 1 step in the progression rule
        // tests.
        has(own, "  Next Upgrade: +2 stamina after 50 more mastery credit (0 / 50)");
        assertEquals(own, GAME.runCommand(ALEX, "/solsblock status"));
        assertEquals(own, GAME.runCommand(ALEX, "/check_stats"));
        assertEquals("=== Sol's Block & Parry - Steve ===", GAME.runCommand(STEVE, "/check_stats").get(0));

        List<String> help = GAME.runCommand(ALEX, "/solsblock help");
        has(help, "  /check_stats - Convenience alias for /solsblock status.");
        assertFalse(help.contains("Administrator commands:"));
        has(GAME.runCommand(STEVE, "/solsblock help"), "Administrator commands:");

        List<String> console = GAME.runConsoleCommand("/solsblock");
        has(console, "Console has no personal Guard status; select a player with the admin commands below.");
        assertEquals(List.of("Only a player can view personal Guard status. Console operators can use /solsblock admin inspect <player>."),
                GAME.runConsoleCommand("/solsblock status"));
        List<String> inspect = GAME.runConsoleCommand("/solsblock admin inspect Alex");
        assertEquals("=== Admin Guard Inspection - Alex ===", inspect.get(0));
        // 128 is the same tracked-source limit the ledger tests pass as their source limit.
        has(inspect, "  Tracked Attack Sources: 0 / 128");
    }

    @Test
    void operatorsChangeMasteryAndTheTargetIsTold() {
        // A non-operator gets an unknown-command error, so the admin branch is hidden from them
        // rather than denied.
        assertTrue(GAME.runCommand(ALEX, "/solsblock admin progression set Alex 100").get(0).startsWith("Unknown or incomplete command"));
        assertEquals(0, credit(ALEX), "no permission, no change");

        // 100 credit is two 50-credit steps of +2, so the maximum goes from 20 to 24.
        assertEquals(List.of("Guard progression set for Alex: 0 -> 100 mastery credit; max stamina 24."),
                GAME.runCommand(STEVE, "/solsblock admin progression set Alex 100"));
        assertEquals(List.of("Your Guard mastery was updated: 100 credit, 24 maximum stamina."), GAME.chat(ALEX));
        GAME.tick();
        // Raising the maximum does not refill current stamina, so it reads 20 of 24.
        has(GAME.runCommand(ALEX, "/solsblock"), "  Guard Stamina: 20 / 24");
        // 800 credit completes tier 1 (750 gives +30) but is short of the next step at 900, so the
        // maximum is 50.
        has(GAME.runCommand(STEVE, "/solsblock admin progression add Alex 700"), "Guard progression add for Alex: 100 -> 800 mastery credit; max stamina 50.");
        // Removing more than is held stops at 0 credit.
        has(GAME.runConsoleCommand("/solsblock admin progression remove Alex 1000"), "Guard progression remove for Alex: 800 -> 0 mastery credit; max stamina 20.");
        // The argument accepts only 0 to 1e9, so a negative amount is rejected before any change.
        assertTrue(GAME.runCommand(STEVE, "/solsblock admin progression add Alex -5").get(0).startsWith("Float must be between 0.0 and 1.0E9"));
        assertEquals(0, credit(ALEX));
        GAME.runCommand(STEVE, "/solsblock admin progression set Steve 60");
        GAME.tick();
        // 60 credit passes only the first 50-credit step, giving 22.
        assertEquals(22, GuardCapability.get(STEVE).orElseThrow().getMaxBlockToughness());
        assertTrue(GAME.chat(STEVE).isEmpty(), "an operator changing its own mastery is not told twice");
        has(GAME.runConsoleCommand("/solsblock admin progression reset Steve"), "Guard progression reset for Steve: 60 -> 0 mastery credit; max stamina 20.");

        // Both pools are full at the global capacities seen in the rule tests: 360 for PvE and 180
        // for PvP.
        has(GAME.runConsoleCommand("/solsblock admin credit inspect Alex"), "  Mastery Credit Available: PvE 360 / 360; PvP 180 / 180 (recharges automatically)");
        has(GAME.runConsoleCommand("/solsblock admin credit reset Alex"), "Refilled PvE and PvP progression-credit pools for Alex. Lifetime mastery was not changed.");

        Zombie zombie = new Zombie(EntityType.ZOMBIE, GAME.server().overworld());
        Arrow arrow = new Arrow(EntityType.ARROW, GAME.server().overworld());
        GAME.server().overworld().addFreshEntity(zombie);
        GAME.server().overworld().addFreshEntity(arrow);
        // inspect accepts only players, so a mob's UUID is rejected with the selector error.
        assertEquals(List.of("Only players may be affected by this command, but the provided selector includes entities"),
                GAME.runConsoleCommand("/solsblock admin inspect " + zombie.getUUID()));
        has(GAME.runCommand(STEVE, "/solsblock admin threat " + zombie.getUUID()), "  Progression Tier: NORMAL");
        has(GAME.runCommand(STEVE, "/solsblock admin threat @s"), "  Entity Type: minecraft:player");
        // An arrow is neither a living player nor a mob, so threat refuses it.
        assertEquals(List.of("Select a living player or mob to inspect its progression-credit tier."),
                GAME.runCommand(STEVE, "/solsblock admin threat " + arrow.getUUID()));
    }
}
