/*
 * Unit-level checks of the rules the guard poses rest on. They cover choosing a weapon pose from
 * an item id and a string of class names, combining the poses of both hands, sampling Blockbench
 * clips, timing the enter and exit blends, delaying a guard release until the Perfect Block
 * recovery has passed, and sampling penalty poses.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.GuardWeaponPose.*;
import static net.pelnera.blockparry.client.GuardWeaponPoseClassifier.classifySignals;
import static net.pelnera.blockparry.client.GuardWeaponPoseClassifier.resolveHands;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.core.PerfectBlockRecovery;
import org.junit.jupiter.api.Test;

/** The rules the guard poses rest on. */
class GuardPoseRulesTest {
    @Test
    void weaponPosesFollowTheItemsNameClassAndBothHands() {
        // The second argument is a space-prefixed list of class names; an empty id with
        // BattleAxeItem still gives AXE, and several cases below are decided by the id alone.
        assertEquals(GREAT_BLADE, classifySignals("minecraft:netherite_greatsword", " SwordItem"));
        assertEquals(GENERIC, classifySignals("iron_pickaxe", " PickaxeItem DiggerItem"));
        assertEquals(AXE, classifySignals("", " BattleAxeItem TieredItem"));
        assertEquals(RANGED, classifySignals("mineminenomi:flintlock", ""));
        assertEquals(BLUNT, classifySignals("wooden_bat", ""));
        assertEquals(CLAW_GAUNTLET, classifySignals("iron_claws", ""));
        assertEquals(DAGGER, classifySignals("combat_knife", ""));
        // Each resolveHands call pairs two hand poses with two flags; the cases pin the combined
        // pose for shield, ranged, dual, unknown and axe pairings.
        assertEquals(WEAPON_SHIELD, resolveHands(SHIELD, GENERIC, false, true));
        assertEquals(SHIELD, resolveHands(GENERIC, SHIELD, false, false));
        assertEquals(GENERIC, resolveHands(RANGED, SWORD, true, true), "a ranged weapon drops to the bare guard");
        assertEquals(DUAL_WEAPON, resolveHands(SWORD, AXE, true, true));
        assertEquals(SWORD, resolveHands(GENERIC, GENERIC, true, false), "an unknown weapon guards like a sword");
        assertEquals(AXE, resolveHands(GENERIC, AXE, false, true));
    }

    @Test
    void clipsSampleEachInterpolationHoldTheirEndsAndLoop() {
        var clip = BlockbenchAnimationLoader.load("/keyframed/clips.bbmodel").get("sampled");
        // The last key sits at 3 seconds, while the clip itself runs for 4.
        assertEquals(3.0F, clip.activeDuration());
        assertEquals(4.0F, clip.duration());
        // linear, catmull-rom through the neighbouring keys, bezier with the authored handle, the last key held, looped
        assertArrayEquals(new float[] {5, 16.625F, 15.75F, 4, 5}, new float[] {armX(clip, 0.5F, false), armX(clip, 1.5F, false),
                armX(clip, 2.5F, false), armX(clip, 3.5F, false), armX(clip, 4.5F, true)}, 1e-3F);
        float[] sampled = new float[6];
        clip.sample("right_arm", 0.0F, false, sampled);
        // sample fills all six slots of the given array for the named part.
        assertArrayEquals(new float[] {0, 0, 0, 1, 2, 3}, sampled);
        clip.sample("left_arm", 2.0F, false, sampled);
        assertEquals(7.0F, sampled[0], "an animator named by its group's uuid");
        clip.sample("head", 1.0F, false, sampled);
        // The array still held left_arm values, so all-zero output shows that an unanimated part
        // clears every slot.
        assertArrayEquals(new float[6], sampled);
        // A clip file that cannot be found makes load throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> BlockbenchAnimationLoader.load("/keyframed/missing.bbmodel"));
    }

    /**
     * Returns slot 0 of the right_arm sample at the given time.
     */
    static float armX(BlockbenchAnimationLoader.Clip clip, float seconds, boolean loop) {
        float[] sampled = new float[6];
        clip.sample("right_arm", seconds, loop, sampled);
        return sampled[0];
    }

    @Test
    void guardTimelinesBlendHoldThroughAPerfectBlockRecoveryAndEndPenalties() throws Exception {
        // From 0 while entering, half of ENTER_NANOS gives 0.5, so the blend advances linearly
        // with elapsed time.
        assertEquals(0.5F, GuardPoseTimeline.transition(0.0F, true, GuardPoseTimeline.ENTER_NANOS / 2), 1e-4F);
        // From 0.5 while exiting, a quarter of EXIT_NANOS removes 0.25, leaving 0.25.
        assertEquals(0.25F, GuardPoseTimeline.transition(0.5F, false, GuardPoseTimeline.EXIT_NANOS / 4), 1e-4F,
                "a reversal only covers what is left");
        // 0.5 plus a full enter time would give 1.5, so the first-person blend is capped at 1.0.
        assertEquals(1.0F, FirstPersonGuardTimeline.transition(0.5F, true, FirstPersonGuardTimeline.ENTER_NANOS));
        UUID id = UUID.randomUUID();
        ClientGuardPoseState.accept(id, true, GuardPoseReaction.PERFECT_BLOCK_SUCCESS_HEAVY);
        ClientGuardPoseState.accept(id, false, GuardPoseReaction.NONE);
        assertTrue(ClientGuardPoseState.isActive(id), "the release waits for the Perfect Block recovery");
        // The recovery is timed against the clock, so the test sleeps for real, 50 milliseconds
        // past the recovery duration.
        Thread.sleep(PerfectBlockRecovery.durationNanos() / 1_000_000 + 50);
        assertFalse(ClientGuardPoseState.isActive(id));
        float exiting = ClientGuardPoseState.progress(id);
        assertTrue(exiting > 0.0F && exiting < 1.0F, "then blends out");

        var sword = FirstPersonPoseAnimations.forWeapon(SWORD);
        // Only the sampled outcome is checked: GUARD_BREAK at 1.0 yields a pose, at 3.0 with the
        // flag off it yields null, and NONE always yields null.
        assertNotNull(GuardFirstPersonRenderer.samplePenaltyPose(CombatPenaltyType.GUARD_BREAK, 1.0F, true, 0.0F, 0, -1.0F, sword));
        assertNull(GuardFirstPersonRenderer.samplePenaltyPose(CombatPenaltyType.GUARD_BREAK, 3.0F, false, 0.0F, 0, -1.0F, sword),
                "a blank exit clip hands back to the game's hands at once");
        assertNull(GuardFirstPersonRenderer.samplePenaltyPose(CombatPenaltyType.NONE, 1.0F, true, 0.0F, 0, -1.0F, sword));
    }
}
