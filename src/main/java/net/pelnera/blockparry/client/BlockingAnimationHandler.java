/*
 * Poses a third-person humanoid model each frame from clips chosen by weapon type, using the limb
 * swing values passed to `applyFromMixin`. A client stun visual takes precedence: guard break and
 * perfect-block stagger play enter, idle and exit phases, and a stagger can add a hit overlay.
 * Otherwise, for players only, guard pose progress chooses the animation: the enter clip while
 * raising, the exit clip while lowering, and a movement-based looping clip once fully raised.
 * While the guard is active, a block reaction is blended on top. Each `apply` call takes the
 * model, a time, a loop flag and a blend weight.
 */
package net.pelnera.blockparry.client;

import java.util.UUID;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.core.PerfectBlockRecovery;
import net.pelnera.blockparry.core.StunManager;

public final class BlockingAnimationHandler {
    /**
     * Seconds after a non-held reaction clip ends during which its weight fades from 1 to 0.
     */
    private static final float REACTION_BLEND_OUT_SECONDS = 0.10f;
    /**
     * Seconds before the end of a penalty enter clip during which the idle loop blends in.
     */
    private static final float PENALTY_PHASE_BLEND_SECONDS = 0.10f;

    private BlockingAnimationHandler() {
    }

    public static <T extends LivingEntity> void applyFromMixin(HumanoidModel<T> model, T entity, float limbSwing,
                                                               float limbSwingAmount) {
        if (!ShieldAnimationPolicy.thirdPerson(entity)) {
            return;
        }
        StunManager.ClientStunVisual penaltyVisual = StunManager.getClientStunVisual(entity.getId());
        // A penalty visual replaces the guard animation entirely, and it applies to non-player
        // entities as well.
        if (penaltyVisual != null) {
            applyPenaltyAnimation(model, entity, penaltyVisual);
            return;
        }
        if (!(entity instanceof Player player)) {
            return;
        }
        applyGuardAnimation(model, player, limbSwing, limbSwingAmount);
    }

    private static void applyGuardAnimation(HumanoidModel<?> model, Player player, float limbSwing,
                                            float limbSwingAmount) {
        UUID playerId = player.getUUID();
        float progress = ClientGuardPoseState.progress(playerId);
        if (progress <= 0.0f) {
            return;
        }

        boolean activeGuard = ClientGuardPoseState.isActive(playerId);
        ThirdPersonPoseAnimations.AnimationSet animations = ThirdPersonPoseAnimations.forWeapon(
                GuardWeaponPoseClassifier.classify(player));

        // Progress runs from 0 to 1. While raising, it scales the enter clip's active length; a
        // progress of 0.5 on a 0.4 s clip samples 0.2 s. While lowering, the exit clip advances as
        // progress falls. The 0.999 threshold treats a nearly finished raise as fully raised.
        if (activeGuard && progress < 0.999f) {
            float duration = animations.enter.activeDuration();
            animations.enter.apply(model, duration * progress, false, 1.0f);
        } else if (!activeGuard) {
            float duration = animations.exit.activeDuration();
            animations.exit.apply(model, duration * (1.0f - progress), false, 1.0f);
        } else {
            ThirdPersonPoseAnimations.Animation locomotion = guardLocomotion(player, limbSwingAmount, animations);
            // Locomotion loops, timed by how long the guard has been active.
            locomotion.apply(model, ClientGuardPoseState.activeSeconds(playerId), true, 1.0f);
        }

        if (!activeGuard) {
            return;
        }
        GuardPoseReaction reaction = ClientGuardPoseState.reaction(playerId);
        ThirdPersonPoseAnimations.Animation reactionAnimation = guardReaction(reaction, animations);
        float reactionSeconds = ClientGuardPoseState.reactionSeconds(playerId);
        // Successful perfect blocks take their weight from `PerfectBlockRecovery`; other reactions
        // fade out after their clip ends.
        applyReaction(model, reactionAnimation, reactionSeconds, PerfectBlockRecovery.isSuccess(reaction));
    }

    private static ThirdPersonPoseAnimations.Animation guardLocomotion(Player player, float limbSwingAmount,
                                                                       ThirdPersonPoseAnimations.AnimationSet animations) {
        GuardMovementPose pose = GuardMovementPose.classify(
                player.getDeltaMovement().x,
                player.getDeltaMovement().z,
                player.yBodyRot,
                player.onGround(),
                limbSwingAmount);
        return switch (pose) {
            case FORWARD -> animations.forward;
            case BACKWARD -> animations.backward;
            case LEFT -> animations.left;
            case RIGHT -> animations.right;
            case FALL -> animations.fall;
            // Any other pose falls back to the idle clip.
            default -> animations.idle;
        };
    }

    private static ThirdPersonPoseAnimations.Animation guardReaction(GuardPoseReaction reaction,
                                                                     ThirdPersonPoseAnimations.AnimationSet animations) {
        return switch (reaction) {
            case IMPACT_LIGHT -> animations.impactLight;
            case IMPACT_HEAVY -> animations.impactHeavy;
            case PERFECT_BLOCK_SUCCESS_LIGHT -> animations.perfectLight;
            case PERFECT_BLOCK_SUCCESS_HEAVY -> animations.perfectHeavy;
            // Other reactions give null, which `applyReaction` ignores.
            default -> null;
        };
    }

    private static void applyPenaltyAnimation(HumanoidModel<?> model, LivingEntity entity,
                                              StunManager.ClientStunVisual visual) {
        ThirdPersonPoseAnimations.AnimationSet animations = ThirdPersonPoseAnimations.forWeapon(
                GuardWeaponPoseClassifier.classify(entity));
        // Penalty types other than these two draw nothing.
        if (visual.type == CombatPenaltyType.GUARD_BREAK) {
            applyPenaltyPhases(model, visual, animations.breakEnter, animations.breakIdle, animations.breakExit);
        } else if (visual.type == CombatPenaltyType.PERFECT_BLOCK_STAGGER) {
            applyPenaltyPhases(model, visual, ThirdPersonPoseAnimations.PERFECT_BLOCK_PENALTY_ENTER,
                    ThirdPersonPoseAnimations.PERFECT_BLOCK_PENALTY_IDLE,
                    ThirdPersonPoseAnimations.PERFECT_BLOCK_PENALTY_EXIT);
            // Hit variants 1 and 2 select a hit clip; any other value yields null and adds no
            // overlay.
            if (visual.isPenaltyActive()) {
                ThirdPersonPoseAnimations.Animation hit = visual.hitVariant() == 1
                        ? ThirdPersonPoseAnimations.PERFECT_BLOCK_HIT
                        : visual.hitVariant() == 2
                        ? ThirdPersonPoseAnimations.PERFECT_BLOCK_HIT_2
                        : null;
                applyReaction(model, hit, visual.hitSeconds(), false);
            }
        }
    }

    /**
     * The phase is chosen from elapsed time. During the last 0.10 s of the enter clip, idle is
     * blended in from its first frame with rising weight; a 0.4 s enter at 0.35 s gives a blend of
     * 0.5. After enter, idle loops from the end of enter while the penalty is active. Once the
     * penalty is released, exit plays from the release time until its active length is reached,
     * and after that nothing is applied.
     */
    private static void applyPenaltyPhases(HumanoidModel<?> model, StunManager.ClientStunVisual visual,
                                           ThirdPersonPoseAnimations.Animation enter, ThirdPersonPoseAnimations.Animation idle,
                                           ThirdPersonPoseAnimations.Animation exit) {
        float elapsed = visual.elapsedSeconds();
        float enterDuration = enter.activeDuration();
        if (elapsed < enterDuration) {
            enter.apply(model, elapsed, false, 1.0f);
            float phaseBlendStart = Math.max(0.0f, enterDuration - PENALTY_PHASE_BLEND_SECONDS);
            if (elapsed > phaseBlendStart) {
                float blend = clamp((elapsed - phaseBlendStart)
                        / Math.max(0.0001f, enterDuration - phaseBlendStart));
                idle.apply(model, 0.0f, true, blend);
            }
        } else if (visual.isPenaltyActive()) {
            idle.apply(model, elapsed - enterDuration, true, 1.0f);
        } else if (visual.releaseSeconds() < exit.activeDuration()) {
            exit.apply(model, visual.releaseSeconds(), false, 1.0f);
        }
    }

    /**
     * Negative seconds mean there is no reaction yet. A non-held reaction plays at full weight
     * through its active length and then fades over 0.10 s while frozen on its last frame. For a
     * 0.3 s clip at 0.35 s, the weight is (0.3+0.1-0.35)/0.1 = 0.5.
     */
    private static void applyReaction(HumanoidModel<?> model, ThirdPersonPoseAnimations.Animation animation,
                                      float seconds, boolean holdSuccess) {
        if (animation == null || seconds < 0.0f) {
            return;
        }
        float blend = holdSuccess
                ? PerfectBlockRecovery.successWeight(animation.activeDuration(), seconds)
                : clamp((animation.activeDuration() + REACTION_BLEND_OUT_SECONDS - seconds)
                        / REACTION_BLEND_OUT_SECONDS);
        if (blend <= 0.0f) {
            return;
        }
        animation.apply(model, Math.min(seconds, animation.activeDuration()), false, blend);
    }

    private static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
