/*
 * Loads every Blockbench clip from one bundled .bbmodel resource once, at class initialization,
 * and wraps named clips as Animation objects that pose a HumanoidModel. Shared clips are exposed
 * as constants. AnimationSet groups the guard, movement, impact, break and perfect-block clips for
 * each GuardWeaponPose, and forWeapon picks the set for a pose. Static fields initialize top to
 * bottom, so CLIPS must stay above every field that calls animation(...), and WEAPON_SETS must
 * stay after the constants. A required clip missing from the resource throws while the class
 * initializes, so the failure hits the first access to the class instead of returning null later.
 */
package net.pelnera.blockparry.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;

/** Third-person guard, block, and parry clips authored in Blockbench. */
public final class ThirdPersonPoseAnimations {
    private static final String RESOURCE = "/assets/solsblockparry/animations/3p_animations.bbmodel";
    /**
     * Initialized before every other static field. Each animation(...) call below reads this map,
     * so moving it lower would make those calls see null.
     */
    private static final Map<String, BlockbenchAnimationLoader.Clip> CLIPS =
            BlockbenchAnimationLoader.load(RESOURCE);

    /**
     * Plain, unsuffixed clips. AnimationSet looks up the same names for GENERIC and RANGED but
     * wraps them in its own Animation instances.
     */
    public static final Animation BLOCK_ENTER = animation("block_enter");
    public static final Animation BLOCK_IDLE = animation("block_idle");
    public static final Animation BLOCK_FALL = animation("block_fall");
    public static final Animation BLOCK_FORWARD = animation("block_walk_forward");
    public static final Animation BLOCK_BACKWARD = animation("block_walk_backward");
    public static final Animation BLOCK_LEFT = animation("block_walk_left");
    public static final Animation BLOCK_RIGHT = animation("block_walk_right");
    public static final Animation BLOCK_IMPACT_LIGHT = animation("block_impact_light");
    public static final Animation BLOCK_IMPACT_HEAVY = animation("block_impact_heavy");
    public static final Animation BLOCK_EXIT = animation("block_exit");
    public static final Animation BLOCK_BREAK_ENTER = animation("block_break_enter");
    public static final Animation BLOCK_BREAK_IDLE = animation("block_break_idle");
    public static final Animation BLOCK_BREAK_EXIT = animation("block_break_exit");
    public static final Animation PERFECT_BLOCK_SUCCESS_LIGHT = animation("perfect_block_success_light");
    public static final Animation PERFECT_BLOCK_SUCCESS_HEAVY = animation("perfect_block_success_heavy");
    public static final Animation PERFECT_BLOCK_PENALTY_ENTER =
            animation("perfect_block_penalty_enter");
    public static final Animation PERFECT_BLOCK_PENALTY_IDLE =
            animation("perfect_block_penalty_idle");
    public static final Animation PERFECT_BLOCK_PENALTY_EXIT =
            animation("perfect_block_penalty_exit");
    /**
     * Penalty and hit clips exist only as these constants; AnimationSet has no per-weapon versions
     * of them.
     */
    public static final Animation PERFECT_BLOCK_HIT = animation("perfect_block_hit");
    public static final Animation PERFECT_BLOCK_HIT_2 = animation("perfect_block_hit2");
    /**
     * Built last, after every constant above has checked its clip. The EnumMap holds one entry per
     * GuardWeaponPose.
     */
    private static final Map<GuardWeaponPose, AnimationSet> WEAPON_SETS =
            buildWeaponSets();

    private ThirdPersonPoseAnimations() {
    }

    /**
     * A null pose is looked up as GENERIC, and a pose with no map entry also falls back to the
     * GENERIC set.
     */
    public static AnimationSet forWeapon(GuardWeaponPose pose) {
        AnimationSet set = WEAPON_SETS.get(pose == null
                ? GuardWeaponPose.GENERIC
                : pose);
        return set == null
                ? WEAPON_SETS.get(GuardWeaponPose.GENERIC)
                : set;
    }

    /**
     * Builds one AnimationSet per pose except RANGED, then maps RANGED to the very same GENERIC
     * instance, so the two poses share one object. The RANGED put must follow the loop because it
     * reads GENERIC's entry.
     */
    private static Map<GuardWeaponPose, AnimationSet> buildWeaponSets() {
        Map<GuardWeaponPose, AnimationSet> sets =
                new EnumMap<>(GuardWeaponPose.class);
        for (GuardWeaponPose pose : GuardWeaponPose.values()) {
            if (pose != GuardWeaponPose.RANGED) {
                sets.put(pose, new AnimationSet(pose));
            }
        }
        sets.put(GuardWeaponPose.RANGED,
                sets.get(GuardWeaponPose.GENERIC));
        return sets;
    }

    /**
     * GENERIC and RANGED read the plain phase clip. Any other pose reads phase + "_" + its
     * animationSuffix(): with phase block_idle and suffix s, the lookup is block_idle_s. There is
     * no fallback to the plain clip when that name is missing.
     */
    private static Animation weaponAnimation(
            GuardWeaponPose pose, String phase) {
        if (pose == GuardWeaponPose.GENERIC
                || pose == GuardWeaponPose.RANGED) {
            return animation(phase);
        }
        String name = phase + "_" + pose.animationSuffix();
        BlockbenchAnimationLoader.Clip clip = CLIPS.get(name);
        if (clip != null) {
            return new Animation(clip);
        }
        // Thrown during static initialization, so callers see it wrapped in
        // ExceptionInInitializerError.
        throw new IllegalStateException("Required " + pose
                + " third-person animation '" + name
                + "' is missing from " + RESOURCE);
    }

    private static Animation animation(String name) {
        BlockbenchAnimationLoader.Clip clip = CLIPS.get(name);
        // Like the suffixed case, this fails class initialization rather than leaving a null
        // field.
        if (clip == null) {
            throw new IllegalStateException("Required third-person animation '"
                    + name + "' is missing from " + RESOURCE);
        }
        return new Animation(clip);
    }

    /**
     * Holds one Animation per guard phase for a single pose. Its final fields are all filled in
     * the constructor, which throws if any of the pose's clips is absent.
     */
    public static final class AnimationSet {
        public final Animation enter;
        public final Animation idle;
        public final Animation exit;
        public final Animation fall;
        public final Animation forward;
        public final Animation backward;
        public final Animation left;
        public final Animation right;
        public final Animation impactLight;
        public final Animation impactHeavy;
        public final Animation breakEnter;
        public final Animation breakIdle;
        public final Animation breakExit;
        public final Animation perfectLight;
        public final Animation perfectHeavy;

        private AnimationSet(GuardWeaponPose pose) {
            enter = weaponAnimation(pose, "block_enter");
            idle = weaponAnimation(pose, "block_idle");
            exit = weaponAnimation(pose, "block_exit");
            fall = weaponAnimation(pose, "block_fall");
            forward = weaponAnimation(pose, "block_walk_forward");
            backward = weaponAnimation(pose, "block_walk_backward");
            left = weaponAnimation(pose, "block_walk_left");
            right = weaponAnimation(pose, "block_walk_right");
            impactLight = weaponAnimation(pose, "block_impact_light");
            impactHeavy = weaponAnimation(pose, "block_impact_heavy");
            breakEnter = weaponAnimation(pose, "block_break_enter");
            breakIdle = weaponAnimation(pose, "block_break_idle");
            breakExit = weaponAnimation(pose, "block_break_exit");
            perfectLight =
                    weaponAnimation(pose, "perfect_block_success_light");
            perfectHeavy =
                    weaponAnimation(pose, "perfect_block_success_heavy");
        }
    }

    /**
     * Wraps one Clip and writes its samples onto a HumanoidModel's six standard parts and, when
     * supported, two weapon anchors.
     */
    public static final class Animation {
        /**
         * BONES, BASES and the parts array in apply must keep the same order, since one index
         * selects the channel name, the rest offset and the ModelPart together.
         */
        private static final String[] BONES = {
                "head", "body", "left_arm", "right_arm", "left_leg", "right_leg"
        };
        private static final String MAIN_WEAPON_ANCHOR = "weapon_anchor";
        private static final String OFFHAND_WEAPON_ANCHOR = "offhand_anchor";
        /**
         * Rest pivot of each part in model units, in BONES order. Sampled X and Y translations are
         * subtracted from these values and the Z translation is added.
         */
        private static final float[][] BASES = {
                {0, 0, 0}, {0, 0, 0}, {5.0F, 2.0F, 0}, {-5.0F, 2.0F, 0},
                {1.9F, 12.0F, 0}, {-1.9F, 12.0F, 0}
        };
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
         * Blends the clip's pose at the given time into the model by weight. A weight of 0 or less
         * leaves the model untouched, 1 replaces the current pose, and values in between mix
         * linearly with whatever earlier code set.
         */
        public void apply(HumanoidModel<?> model, float seconds, boolean loop,
                          float weight) {
            if (weight <= 0.0F) {
                return;
            }
            // Attack swing and swim amounts fade toward zero by the same weight. Crouching and
            // riding are switched off outright for any positive weight, so even a faint blend
            // drops those poses.
            model.attackTime = lerp(weight, model.attackTime, 0.0F);
            model.swimAmount = lerp(weight, model.swimAmount, 0.0F);
            model.crouching = false;
            model.riding = false;

            ModelPart[] parts = {
                    model.head, model.body, model.leftArm, model.rightArm,
                    model.leftLeg, model.rightLeg
            };
            // One six-float buffer is reused for every sample call. applyPart reads indices 0 to 2
            // as rotations in degrees and 3 to 5 as translations.
            float[] sampled = new float[6];
            for (int index = 0; index < parts.length; index++) {
                clip.sample(BONES[index], seconds, loop, sampled);
                applyPart(parts[index], sampled, BASES[index], weight);
            }
            // Anchor channels are sampled only when the model implements GuardWeaponAnchorModel.
            // The buffer is overwritten between the right-hand and left-hand samples, so each
            // blend call must consume it before the next sample.
            if (model instanceof GuardWeaponAnchorModel anchors) {
                clip.sample(MAIN_WEAPON_ANCHOR, seconds, loop, sampled);
                anchors.solsblockparry$blendWeaponAnchor(
                        HumanoidArm.RIGHT, sampled, weight);
                clip.sample(OFFHAND_WEAPON_ANCHOR, seconds, loop, sampled);
                anchors.solsblockparry$blendWeaponAnchor(
                        HumanoidArm.LEFT, sampled, weight);
            }
            // Runs after the head is posed so the hat layer matches the blended head.
            model.hat.copyFrom(model.head);
        }

        /**
         * X and Y rotations are negated while Z is kept; X and Y translations are subtracted from
         * the base while Z is added. For left_arm with base {5, 2, 0} and sampled translation {1,
         * 3, 0} at weight 1, x becomes 4, y becomes -1 and z becomes 0. At weight 0.5, an xRot of
         * 0.2 with a sampled X rotation of 0 becomes 0.1.
         */
        private static void applyPart(ModelPart part, float[] pose,
                                      float[] base, float weight) {
            part.xRot = lerp(weight, part.xRot, radians(-pose[0]));
            part.yRot = lerp(weight, part.yRot, radians(-pose[1]));
            part.zRot = lerp(weight, part.zRot, radians(pose[2]));
            part.x = lerp(weight, part.x, base[0] - pose[3]);
            part.y = lerp(weight, part.y, base[1] - pose[4]);
            part.z = lerp(weight, part.z, base[2] + pose[5]);
        }
    }

    /**
     * Not clamped: amount 0 gives start, 1 gives end, and values outside 0 to 1 extrapolate. apply
     * filters out only weights at or below zero.
     */
    private static float lerp(float amount, float start, float end) {
        return start + (end - start) * amount;
    }

    /**
     * Multiplies by pi/180 as a float, so 90 degrees gives about 1.5708.
     */
    private static float radians(float degrees) {
        return degrees * 0.017453292F;
    }
}
