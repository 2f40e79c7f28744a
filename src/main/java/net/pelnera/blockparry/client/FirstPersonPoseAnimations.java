/*
 * Loads every clip from one bundled Blockbench model when the class initializes and wraps each
 * required clip as an Animation; initialization fails with IllegalStateException if a requested
 * name is absent. Static fields initialize top to bottom, so CLIPS comes first, then the shared
 * BLOCK_* and PERFECT_* constants, then the per-weapon AnimationSets, which can return BLOCK_ENTER
 * directly. Sampling an Animation reads five bones into one flat 30-float ArmPose, six values per
 * bone. Callers read that pose through the arm, anchor and head accessors, blend two poses with
 * lerp, or splice a head in with withHeadFrom.
 */
package net.pelnera.blockparry.client;

import java.util.EnumMap;
import java.util.Map;

import net.pelnera.blockparry.core.GuardPoseReaction;

/** Immutable arm, anchor and head transforms sampled from the first-person Blockbench animations. */
public final class FirstPersonPoseAnimations {
    private static final String RESOURCE = "/assets/solsblockparry/animations/1p_animations.bbmodel";
    /**
     * Must stay above every animation(...) field, because animation reads this map while the class
     * is still initializing and would otherwise see null.
     */
    private static final Map<String, BlockbenchAnimationLoader.Clip> CLIPS = BlockbenchAnimationLoader.load(RESOURCE);

    public static final Animation BLOCK_ENTER = animation("1p_block_enter");
    public static final Animation BLOCK_IDLE = animation("1p_block_idle");
    public static final Animation BLOCK_FALL = animation("1p_block_fall");
    public static final Animation BLOCK_EXIT = animation("1p_block_exit");
    public static final Animation BLOCK_IMPACT_LIGHT = animation("1p_block_impact_light");
    public static final Animation BLOCK_IMPACT_HEAVY = animation("1p_block_impact_heavy");
    public static final Animation BLOCK_BREAK_ENTRY = animation("1p_block_break_entry");
    public static final Animation BLOCK_BREAK_IDLE = animation("1p_block_break_idle");
    public static final Animation BLOCK_BREAK_EXIT = animation("1p_block_break_exit");
    public static final Animation PERFECT_BLOCK_SUCCESS_LIGHT = animation("1p_perfect_block_success_light");
    public static final Animation PERFECT_BLOCK_SUCCESS_HEAVY = animation("1p_perfect_block_success_heavy");
    public static final Animation PERFECT_BLOCK_PENALTY_ENTRY = animation("1p_perfect_block_penalty_entry");
    public static final Animation PERFECT_BLOCK_PENALTY_IDLE = animation("1p_perfect_block_penalty_idle");
    public static final Animation PERFECT_BLOCK_PENALTY_EXIT = animation("1p_perfect_block_penalty_exit");
    public static final Animation PERFECT_BLOCK_HIT_1 = animation("1p_perfect_block_hit_1");
    public static final Animation PERFECT_BLOCK_HIT_2 = animation("1p_perfect_block_hit_2");
    /**
     * Declared after the shared constants because buildWeaponSets can hand back BLOCK_ENTER for
     * the claw-gauntlet enter phase; moved earlier, that field would still be null.
     */
    private static final Map<GuardWeaponPose, AnimationSet> WEAPON_SETS = buildWeaponSets();

    public static AnimationSet forWeapon(GuardWeaponPose pose) {
        // A null pose falls back to GENERIC, and buildWeaponSets stores an entry for every enum
        // value, with RANGED sharing GENERIC's set, so any pose finds a set.
        return WEAPON_SETS.get(pose == null ? GuardWeaponPose.GENERIC : pose);
    }

    public static final class AnimationSet {
        public final Animation enter, idle, exit, fall, impactLight, impactHeavy;
        public final Animation breakEnter, breakIdle, breakExit, perfectLight, perfectHeavy;
        private AnimationSet(GuardWeaponPose pose) {
            enter = weaponAnimation(pose, "block_enter"); idle = weaponAnimation(pose, "block_idle");
            exit = weaponAnimation(pose, "block_exit"); fall = weaponAnimation(pose, "block_fall");
            impactLight = weaponAnimation(pose, "block_impact_light");
            impactHeavy = weaponAnimation(pose, "block_impact_heavy");
            breakEnter = weaponAnimation(pose, "block_break_entry");
            breakIdle = weaponAnimation(pose, "block_break_idle");
            breakExit = weaponAnimation(pose, "block_break_exit");
            perfectLight = weaponAnimation(pose, "perfect_block_success_light");
            perfectHeavy = weaponAnimation(pose, "perfect_block_success_heavy");
        }
        /**
         * Only the two impact and the two perfect-block success reactions map to a clip; any other
         * reaction returns null, and a null argument throws NullPointerException from the switch.
         */
        public Animation reaction(GuardPoseReaction reaction) {
            return switch (reaction) {
                case IMPACT_LIGHT -> impactLight;
                case IMPACT_HEAVY -> impactHeavy;
                case PERFECT_BLOCK_SUCCESS_LIGHT -> perfectLight;
                case PERFECT_BLOCK_SUCCESS_HEAVY -> perfectHeavy;
                default -> null;
            };
        }
    }

    private FirstPersonPoseAnimations() {}

    /**
     * Names must match the clip names in the model exactly, e.g. "1p_block_idle".
     */
    private static Animation animation(String name) {
        BlockbenchAnimationLoader.Clip clip = CLIPS.get(name);
        if (clip == null) {
            throw new IllegalStateException("Required first-person animation '" + name + "' is missing from " + RESOURCE);
        }
        return new Animation(clip);
    }

    public static final class Animation {
        private final BlockbenchAnimationLoader.Clip clip;

        private Animation(BlockbenchAnimationLoader.Clip clip) {
            this.clip = clip;
        }

        public float duration() {
            return clip.duration();
        }

        public float activeDuration() {
            return clip.activeDuration();
        }

        /**
         * The five bones fill consecutive six-value blocks in this order: left_arm 0-5, right_arm
         * 6-11, offhand_anchor 12-17, weapon_anchor 18-23 and head 24-29. A clip loops only when
         * the caller asks for it and the clip itself is authored as a loop. The scratch array is
         * reused for every bone, so each copy must happen before the next sample call.
         */
        public ArmPose sample(float seconds, boolean loop) {
            float[] values = new float[30];
            String[] bones = {
                    "left_arm",
                    "right_arm",
                    "offhand_anchor",
                    "weapon_anchor",
                    "head"
            };
            float[] sampled = new float[6];
            for (int index = 0; index < bones.length; index++) {
                clip.sample(bones[index], seconds, loop && clip.authoredLoop(), sampled);
                System.arraycopy(sampled, 0, values, index * 6, 6);
            }
            return new ArmPose(values);
        }

        @Override
        public String toString() {
            return clip.toString();
        }
    }

    public static final class ArmPose {
        private final float[] values;
        private ArmPose(float[] values) { this.values = values; }
        /**
         * arm 0 or 1 selects the first or second six-value block, e.g. value(1, 2) reads index 8.
         */
        public float value(int arm, int component) { return values[arm * 6 + component]; }
        /**
         * Skips past both arm blocks, e.g. anchorValue(1, 0) reads index 18, the first
         * weapon_anchor value.
         */
        public float anchorValue(int arm, int component) { return values[12 + arm * 6 + component]; }
        public float headValue(int component) { return values[24 + component]; }
        /**
         * The head counts as neutral only when all six of its values lie within 0.0001 of zero.
         */
        public boolean hasNeutralHead() {
            for (int component = 0; component < 6; component++) {
                if (Math.abs(headValue(component)) > 0.0001F) return false;
            }
            return true;
        }
        /**
         * Copies this pose and replaces only slots 24-29 with headSource's head, leaving both
         * inputs unchanged.
         */
        public ArmPose withHeadFrom(ArmPose headSource) {
            float[] result = values.clone();
            System.arraycopy(headSource.values, 24, result, 24, 6);
            return new ArmPose(result);
        }
        /**
         * Every pose built here has 30 values, so the two arrays line up slot for slot. The amount
         * is clamped to [0, 1], so 1.5 returns second exactly, and each slot is blended linearly,
         * e.g. 2 and 6 at 0.25 give 3.
         */
        public static ArmPose lerp(ArmPose first, ArmPose second, float amount) {
            float safeAmount = Math.max(0F, Math.min(1F, amount));
            float[] result = new float[first.values.length];
            for (int index = 0; index < result.length; index++) {
                result[index] = first.values[index] + (second.values[index] - first.values[index]) * safeAmount;
            }
            return new ArmPose(result);
        }
    }
    private static Map<GuardWeaponPose, AnimationSet> buildWeaponSets() {
        Map<GuardWeaponPose, AnimationSet> sets = new EnumMap<>(GuardWeaponPose.class);
        for (GuardWeaponPose pose : GuardWeaponPose.values()) {
            // Ranged weapons have no animations of their own and reuse the generic set.
            if (pose != GuardWeaponPose.RANGED) sets.put(pose, new AnimationSet(pose));
        }
        // RANGED gets the very same AnimationSet object as GENERIC, not a copy.
        sets.put(GuardWeaponPose.RANGED, sets.get(GuardWeaponPose.GENERIC));
        return sets;
    }

    /**
     * Builds the clip name from the pose and phase. GENERIC plus "block_idle" gives
     * "1p_block_idle", and BLUNT plus "block_impact_heavy" gives "1p_block_impact_heavy_axe".
     * CLAW_GAUNTLET's enter reuses the shared BLOCK_ENTER. For every pose except CLAW_GAUNTLET,
     * "block_break_entry" is renamed "block_break_enter" before the pose's animationSuffix is
     * appended.
     */
    private static Animation weaponAnimation(GuardWeaponPose pose, String phase) {
        if (pose == GuardWeaponPose.GENERIC) return animation("1p_" + phase);
        if (pose == GuardWeaponPose.BLUNT && phase.startsWith("block_impact_")) {
            return animation("1p_" + phase + "_axe");
        }
        if (pose == GuardWeaponPose.CLAW_GAUNTLET && "block_enter".equals(phase)) return BLOCK_ENTER;
        if ("block_break_entry".equals(phase) && pose != GuardWeaponPose.CLAW_GAUNTLET) {
            phase = "block_break_enter";
        }
        return animation("1p_" + phase + "_" + pose.animationSuffix());
    }
}
