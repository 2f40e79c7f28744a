/*
 * Chooses and samples the first-person guard arm pose for the local player and draws it in place
 * of the normal hands. render returns false when the first-person policy rejects the player or no
 * pose applies, so the caller can fall back. Otherwise it picks the slim or classic model,
 * prepares it, and draws it inside a pushed pose after hand sway and the inverse of the authored
 * head camera. currentPose gives a client stun visual (guard break or perfect-block stagger)
 * priority over the guard pose state. Guard poses mix enter, exit, idle and fall clips with timed
 * reaction overlays.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.util.Mth;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.core.PerfectBlockRecovery;
import net.pelnera.blockparry.core.StunManager;

import org.joml.Vector4f;

public final class GuardFirstPersonRenderer {
    /**
     * Length of the fade at the end of a reaction clip, also used for the crossfade from a penalty
     * enter clip into its idle.
     */
    private static final float REACTION_BLEND_OUT_SECONDS = 0.10F;
    /**
     * Head pivot height in pixels (1.5 blocks) about which the authored head rotation turns.
     */
    private static final float HEAD_PIVOT_Y = 24.0F;

    /**
     * Holder class, so each model is built on first use rather than when the renderer class loads.
     */
    private static final class Models {
        static final GuardFirstPersonArmModel CLASSIC = new GuardFirstPersonArmModel(false);
        static final GuardFirstPersonArmModel SLIM = new GuardFirstPersonArmModel(true);
    }

    private GuardFirstPersonRenderer() {
    }

    public static boolean render(PoseStack matrices, MultiBufferSource buffers, int packedLight,
            LocalPlayer player, float partialTicks) {
        if (!ShieldAnimationPolicy.firstPerson(player))
            return false;

        // partialTicks is a fraction of a tick, and at 20 ticks per second 0.5 becomes 0.025
        // seconds.
        FirstPersonPoseAnimations.ArmPose pose = currentPose(player, partialTicks / 20.0F);
        if (pose == null)
            return false;

        GuardFirstPersonArmModel model = player.getSkin().model() == PlayerSkin.Model.SLIM
                ? Models.SLIM
                : Models.CLASSIC;
        model.prepare(player, pose);

        matrices.pushPose();
        try {
            // Apply the vanilla hand sway before the guard camera transform.
            applyVanillaHandSway(matrices, player, partialTicks);
            // Must follow the sway and come before the model draws so that the arms sit in the
            // authored camera's frame.
            applyGuardCameraTransform(matrices, pose);
            model.render(matrices, buffers, packedLight, player);
        } finally {
            matrices.popPose();
        }
        return true;
    }

    static void applyGuardCameraTransform(PoseStack matrices, FirstPersonPoseAnimations.ArmPose pose) {
        AuthoredCameraPose camera = authoredCameraPose(pose);

        // Undo the authored head rotation (X, Y, Z) and camera offset, then flip into model space.
        matrices.mulPose(Axis.XP.rotationDegrees(-camera.rx));
        matrices.mulPose(Axis.YP.rotationDegrees(-camera.ry));
        matrices.mulPose(Axis.ZP.rotationDegrees(-camera.rz));
        matrices.translate(-camera.x, -camera.y, -camera.z);
        matrices.mulPose(Axis.ZP.rotationDegrees(180.0F));
    }

    /**
     * Runs the authored head transform (offset, then Z/Y/X rotation about the head pivot) on the
     * eye point at 1.62 blocks. It returns the head angles together with the eye's displacement
     * from rest, so zero head values give a zero offset.
     */
    static AuthoredCameraPose authoredCameraPose(FirstPersonPoseAnimations.ArmPose pose) {
        PoseStack head = new PoseStack();
        head.translate(pose.headValue(3) / 16.0F, pose.headValue(4) / 16.0F, pose.headValue(5) / 16.0F);
        head.translate(0.0D, HEAD_PIVOT_Y / 16.0F, 0.0D);
        head.mulPose(Axis.ZP.rotationDegrees(pose.headValue(2)));
        head.mulPose(Axis.YP.rotationDegrees(pose.headValue(1)));
        head.mulPose(Axis.XP.rotationDegrees(pose.headValue(0)));
        head.translate(0.0D, -HEAD_PIVOT_Y / 16.0F, 0.0D);

        Vector4f entityCamera = new Vector4f(0.0F, 1.62F, 0.0F, 1.0F);
        head.last().pose().transform(entityCamera);
        return new AuthoredCameraPose(
                pose.headValue(0),
                pose.headValue(1),
                pose.headValue(2),
                entityCamera.x(),
                entityCamera.y() - 1.62F,
                entityCamera.z());
    }

    /**
     * Tilts the hands by a tenth of the gap between view and bobbed rotation: pitch 30 with xBob
     * 20 gives 1 degree.
     */
    private static void applyVanillaHandSway(PoseStack matrices, LocalPlayer player, float partialTicks) {
        float xBob = Mth.lerp(partialTicks, player.xBobO, player.xBob);
        float yBob = Mth.lerp(partialTicks, player.yBobO, player.yBob);
        matrices.mulPose(Axis.XP.rotationDegrees((player.getViewXRot(partialTicks) - xBob) * 0.1F));
        matrices.mulPose(Axis.YP.rotationDegrees((player.getViewYRot(partialTicks) - yBob) * 0.1F));
    }

    /**
     * A stun visual's clocks are pushed forward by the partial-frame seconds (never negative). The
     * release clock moves only after the penalty ends, and a negative hitSeconds stays negative to
     * mean no hit. Without a stun visual, a guard progress at or below 0.001 yields null and
     * nothing is drawn.
     */
    static FirstPersonPoseAnimations.ArmPose currentPose(LocalPlayer player, float partialSeconds) {
        GuardWeaponPose weapon = GuardWeaponPoseClassifier.classify(player);
        FirstPersonPoseAnimations.AnimationSet animations = FirstPersonPoseAnimations.forWeapon(weapon);
        StunManager.ClientStunVisual penalty = StunManager.getClientStunVisual(player.getId());
        if (penalty != null) {
            float offset = Math.max(0.0F, partialSeconds);
            float hitSeconds = penalty.hitSeconds();
            return samplePenaltyPose(
                    penalty.type,
                    penalty.elapsedSeconds() + offset,
                    penalty.isPenaltyActive(),
                    penalty.releaseSeconds() + (penalty.isPenaltyActive() ? 0.0F : offset),
                    penalty.hitVariant(),
                    hitSeconds < 0.0F ? hitSeconds : hitSeconds + offset,
                    animations);
        }

        UUID playerId = player.getUUID();
        float progress = ClientGuardPoseState.firstPersonProgress(playerId);
        if (progress <= 0.001F)
            return null;

        return sampleGuardPose(animations,
                ClientGuardPoseState.isActive(playerId),
                progress,
                ClientGuardPoseState.activeSeconds(playerId),
                player.onGround(),
                ClientGuardPoseState.reaction(playerId),
                ClientGuardPoseState.reactionSeconds(playerId));
    }

    /**
     * Active with progress under 0.999 plays the enter clip at that fraction of its length.
     * Inactive plays exit at (1 - progress), so an exit of 0.4 s at progress 0.25 samples 0.3 s.
     * Fully active loops idle or fall. Reactions are blended only while active.
     */
    static FirstPersonPoseAnimations.ArmPose sampleGuardPose(
            FirstPersonPoseAnimations.AnimationSet animations,
            boolean active,
            float progress,
            float seconds,
            boolean grounded,
            GuardPoseReaction reaction,
            float reactionSeconds) {
        FirstPersonPoseAnimations.ArmPose base;
        if (active && progress < 0.999F) {
            base = animations.enter.sample(
                    animations.enter.activeDuration() * progress, false);
        } else if (!active) {
            base = animations.exit.sample(
                    animations.exit.activeDuration() * (1.0F - progress), false);
        } else {
            base = (grounded ? animations.idle : animations.fall).sample(seconds, true);
        }

        if (!active)
            return base;
        FirstPersonPoseAnimations.Animation reactionAnimation = animations.reaction(reaction);
        return blendReaction(base, reactionAnimation, reactionSeconds,
                PerfectBlockRecovery.isSuccess(reaction));
    }

    /**
     * Guard break uses the weapon set's break clips. Stagger uses the shared perfect-block clips
     * and, while active, overlays hit variant 1 or 2 (any other variant adds nothing). Any other
     * type returns null.
     */
    static FirstPersonPoseAnimations.ArmPose samplePenaltyPose(CombatPenaltyType type, float elapsed,
            boolean active, float release, int hitVariant, float hitSeconds,
            FirstPersonPoseAnimations.AnimationSet animations) {
        if (type == CombatPenaltyType.GUARD_BREAK) {
            return samplePenalty(elapsed, active, release,
                    animations.breakEnter, animations.breakIdle, animations.breakExit, true);
        }

        if (type == CombatPenaltyType.PERFECT_BLOCK_STAGGER) {
            FirstPersonPoseAnimations.ArmPose stagger = samplePenalty(
                    elapsed, active, release,
                    FirstPersonPoseAnimations.PERFECT_BLOCK_PENALTY_ENTRY,
                    FirstPersonPoseAnimations.PERFECT_BLOCK_PENALTY_IDLE,
                    FirstPersonPoseAnimations.PERFECT_BLOCK_PENALTY_EXIT, false);
            if (stagger != null && active) {
                FirstPersonPoseAnimations.Animation hit = hitVariant == 1
                        ? FirstPersonPoseAnimations.PERFECT_BLOCK_HIT_1
                        : hitVariant == 2
                            ? FirstPersonPoseAnimations.PERFECT_BLOCK_HIT_2
                            : null;
                return blendReaction(stagger, hit, hitSeconds, false);
            }
            return stagger;
        }

        return null;
    }

    /**
     * During enter, crossfades over its last 0.1 s into idle frame 0: for an enter of 0.5 s at
     * 0.45 s, blendStart is 0.4 and the weight is 0.5. The 0.0001 floor avoids dividing by zero.
     * After release, the exit plays until its length passes and then null is returned.
     */
    private static FirstPersonPoseAnimations.ArmPose samplePenalty(float elapsed, boolean active,
            float release, FirstPersonPoseAnimations.Animation enter,
            FirstPersonPoseAnimations.Animation idle, FirstPersonPoseAnimations.Animation exit,
            boolean guardBreak) {
        float enterDuration = enter.activeDuration();
        if (elapsed < enterDuration) {
            FirstPersonPoseAnimations.ArmPose penalty = enter.sample(elapsed, false);
            float blendStart = Math.max(0.0F, enterDuration - REACTION_BLEND_OUT_SECONDS);
            return FirstPersonPoseAnimations.ArmPose.lerp(penalty,
                    guardBreakHead(idle.sample(0.0F, true), 0.0F, guardBreak),
                    clamp((elapsed - blendStart) / Math.max(0.0001F, enterDuration - blendStart)));
        }

        if (active) {
            float idleSeconds = elapsed - enterDuration;
            return guardBreakHead(idle.sample(idleSeconds, true), idleSeconds, guardBreak);
        }

        return release < exit.activeDuration() ? exit.sample(release, false) : null;
    }

    /**
     * Gives a guard-break pose whose head is neutral the head track of the sword break idle at the
     * same time, so a weapon with no head motion still moves the camera.
     */
    private static FirstPersonPoseAnimations.ArmPose guardBreakHead(
            FirstPersonPoseAnimations.ArmPose pose, float seconds, boolean guardBreak) {
        if (!guardBreak || !pose.hasNeutralHead())
            return pose;
        FirstPersonPoseAnimations.Animation canonical =
                FirstPersonPoseAnimations.forWeapon(GuardWeaponPose.SWORD).breakIdle;
        return pose.withHeadFrom(canonical.sample(seconds, true));
    }

    /**
     * Without the success curve, the weight is 1 through the clip, then falls linearly to 0 over
     * 0.1 s: for a 0.3 s clip at 0.35 s it is (0.4 - 0.35) / 0.1 = 0.5. Sample time is capped at
     * the clip length, so the last frame is held while fading.
     */
    private static FirstPersonPoseAnimations.ArmPose blendReaction(
            FirstPersonPoseAnimations.ArmPose base,
            FirstPersonPoseAnimations.Animation reaction,
            float elapsed, boolean holdFinalPose) {
        if (reaction == null || elapsed < 0.0F)
            return base;

        float weight = holdFinalPose
                ? PerfectBlockRecovery.successWeight(reaction.activeDuration(), elapsed)
                : clamp((reaction.activeDuration() + REACTION_BLEND_OUT_SECONDS - elapsed)
                / REACTION_BLEND_OUT_SECONDS);
        if (weight <= 0.0F)
            return base;

        FirstPersonPoseAnimations.ArmPose reactionPose =
                reaction.sample(Math.min(elapsed, reaction.activeDuration()), false);
        return FirstPersonPoseAnimations.ArmPose.lerp(base, reactionPose, weight);
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Head rotations in degrees and the eye displacement in blocks, in the form
     * applyGuardCameraTransform reverses.
     */
    static final class AuthoredCameraPose {
        final float rx;
        final float ry;
        final float rz;
        final float x;
        final float y;
        final float z;

        AuthoredCameraPose(float rx, float ry, float rz, float x, float y, float z) {
            this.rx = rx;
            this.ry = ry;
            this.rz = rz;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
