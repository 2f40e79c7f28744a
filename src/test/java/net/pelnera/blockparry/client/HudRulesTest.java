/*
 * Checks the timing and state rules behind the HUD: the guard-hit badge's combo counting and rest
 * gap, the guard-break camera dip and vignette curves, when the guard key state is sent again, and
 * how long combat popups last. The first three tests call the rule classes directly with
 * nanosecond or fractional-second times. The popup test instead drives the integrated game through
 * HudPlay's GAME, join and frame helpers, and uses a real sleep.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.HudPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.network.PacketDistributor;
import net.pelnera.blockparry.core.GuardInputTracker;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.network.packets.CombatNotifyPacket;
import org.junit.jupiter.api.Test;

/** The rules under the HUD jobs: hit-badge combos, guard-break timing, key resends, popup life. */
class HudRulesTest {
    /**
     * One millisecond in nanoseconds, so a time written as 500 * MS reads in milliseconds while
     * the badge receives nanosecond clock values.
     */
    private static final long MS = 1_000_000L;

    @Test
    void hitBadgeCountsCombosLetsHeavyWinAndRestsBetweenBadges() {
        // The badge keeps static state, so it is cleared first and no combo from an earlier test
        // leaks in.
        ClientGuardHitIndicator.clear();
        ClientGuardHitIndicator.accept(GuardPoseReaction.NONE, 0);
        assertFalse(ClientGuardHitIndicator.snapshot(10 * MS).visible(), "holding the guard is no hit");
        ClientGuardHitIndicator.accept(GuardPoseReaction.IMPACT_LIGHT, 0);
        // At 40 ms after the first hit the alpha is expected to be 0.5, which checks the fade-in
        // half-way through.
        assertEquals(0.5F, ClientGuardHitIndicator.snapshot(40 * MS).alpha, 1e-6, "fading in");
        // A heavy perfect block 0.5 s into the light hit's badge joins that badge: the count
        // becomes 2 and the heavier weight is shown.
        ClientGuardHitIndicator.accept(GuardPoseReaction.PERFECT_BLOCK_SUCCESS_HEAVY, 500 * MS);
        ClientGuardHitIndicator.Snapshot combo = ClientGuardHitIndicator.snapshot(600 * MS);
        assertSame(ClientGuardHitIndicator.Weight.HEAVY, combo.weight);
        assertEquals(2, combo.count);
        // Visibility is timed from the first hit of the combo, not the latest, so the badge is
        // gone at 0.9 s even though the heavy hit came at 0.5 s.
        assertFalse(ClientGuardHitIndicator.snapshot(900 * MS).visible(), "shown 0.9 s from the first hit");
        ClientGuardHitIndicator.accept(GuardPoseReaction.IMPACT_LIGHT, 1000 * MS);
        assertFalse(ClientGuardHitIndicator.snapshot(1050 * MS).visible(), "a hit in the 0.2 s rest shows nothing");
        // After the ignored hit at 1.0 s, this one at 1.1 s starts a fresh badge whose count is 1,
        // not 2.
        ClientGuardHitIndicator.accept(GuardPoseReaction.IMPACT_LIGHT, 1100 * MS);
        assertEquals(1, ClientGuardHitIndicator.snapshot(1200 * MS).count);
    }

    @Test
    void guardBreakShakeAndTintFollowTheirTimes() {
        // NaN, a negative time and 0.5 all give no motion, which bounds the shake between the
        // break and half a second after it.
        assertSame(GuardBreakScreenEffects.CameraMotion.NONE, GuardBreakScreenEffects.cameraMotion(Float.NaN));
        assertSame(GuardBreakScreenEffects.CameraMotion.NONE, GuardBreakScreenEffects.cameraMotion(-0.1F));
        assertSame(GuardBreakScreenEffects.CameraMotion.NONE, GuardBreakScreenEffects.cameraMotion(0.5F));
        // At 0.25 s, half of the 0.5 s shake, the pitch dip should be near its 4-degree peak,
        // within 0.7.
        assertEquals(4.0F, GuardBreakScreenEffects.cameraMotion(0.25F).pitch, 0.7F, "the dip peaks half-way");
        // With a 2 s break the tint ramps up over 0.12 s (half at 0.06), holds near 0.265, fades
        // over the 0.5 s after the break (half at 2.25, none at 2.5), and a zero length gives no
        // tint at all.
        float full = GuardBreakScreenEffects.vignetteStrength(1.0F, 2.0F);
        assertEquals(0.265F, full, 0.02F);
        assertEquals(full / 2, GuardBreakScreenEffects.vignetteStrength(0.06F, 2.0F), 0.02F, "fading in over 0.12 s");
        assertEquals(0.265F / 2, GuardBreakScreenEffects.vignetteStrength(2.25F, 2.0F), 0.02F, "fading out 0.5 s after the break");
        assertEquals(0.0F, GuardBreakScreenEffects.vignetteStrength(2.5F, 2.0F));
        assertEquals(0.0F, GuardBreakScreenEffects.vignetteStrength(1.0F, 0.0F), "no break, no tint");
    }

    @Test
    void guardKeyStateIsResentWhenTheClockGoesBack() {
        // The player and level are passed as plain objects, so the tracker only compares them and
        // never reads them.
        GuardInputTracker input = new GuardInputTracker();
        Object player = new Object(), level = new Object();
        // The first call always sends; at tick 119, 19 ticks on with the same state, nothing is
        // sent again.
        assertTrue(input.shouldSend(player, level, false, 100));
        assertFalse(input.shouldSend(player, level, false, 119));
        // A tick count lower than the last one sent forces a resend instead of waiting out the
        // interval.
        assertTrue(input.shouldSend(player, level, false, 50), "a tick count that went back");
        // A different level object also forces a resend one tick after the previous send.
        assertTrue(input.shouldSend(player, new Object(), false, 51), "another level");
    }

    @Test
    void popupsLastTheirTimeAndGoWithTheLogout() throws InterruptedException {
        ServerPlayer player = join("Popup rules", new SwordItem(Tiers.IRON));
        // The popup packet goes from the server to this player, and one game tick lets the client
        // receive it.
        PacketDistributor.sendToPlayer(player, new CombatNotifyPacket(CombatNotifyPacket.Type.STAMINA_UP));
        GAME.tick();
        // A real sleep just past 1.6 s, because the popup's life is measured in wall-clock time
        // and ticks alone would not age it.
        Thread.sleep(1650);
        assertFalse(texts(frame()).contains("⬆ Guard Strengthened!"), "gone after 1.6 s");

        PacketDistributor.sendToPlayer(player, new CombatNotifyPacket(CombatNotifyPacket.Type.ATTACK_PERFECTLY_BLOCKED));
        GAME.tick();
        assertTrue(texts(frame()).contains("✶ Attack Perfectly Blocked — Staggered"));
        // Leaving the game clears the popup that is still showing, so the next frame draws no
        // strings at all.
        GAME.leave(player);
        assertTrue(frame().strings.isEmpty(), "a logout clears it");
    }
}
