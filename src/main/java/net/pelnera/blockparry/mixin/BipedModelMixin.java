/*
 * Gives every HumanoidModel a pair of per-arm weapon anchor poses. At the head of setupAnim both
 * anchors are zeroed. At its tail BlockingAnimationHandler applies the blocking pose, which can
 * blend anchors through the GuardWeaponAnchorModel interface. At the tail of translateToHand the
 * blended anchor for that arm is applied to the held-item pose stack. Each anchor holds six
 * floats. Indexes 0 to 2 are rotation angles in degrees about X, Y and Z, and indexes 3 to 5 are
 * offsets that are divided by 16 before translating.
 */
package net.pelnera.blockparry.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.pelnera.blockparry.client.BlockingAnimationHandler;
import net.pelnera.blockparry.client.GuardWeaponAnchorModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class BipedModelMixin<T extends LivingEntity> implements GuardWeaponAnchorModel {
    /**
     * Pivot point in hand space, in block units, about which the anchor rotations are applied.
     * Only X differs between the arms, by sign.
     */
    @Unique private static final float SOLSBLOCKPARRY$RIGHT_ANCHOR_X = -0.0625f;
    @Unique private static final float SOLSBLOCKPARRY$LEFT_ANCHOR_X = 0.0625f;
    @Unique private static final float SOLSBLOCKPARRY$ANCHOR_Y = 0.515625f;
    /**
     * Mutable per model instance. Because both are zeroed at the head of every setupAnim, they
     * only hold what was blended during the current animation pass.
     */
    @Unique private final float[] solsblockparry$rightWeaponAnchor = new float[6];
    @Unique private final float[] solsblockparry$leftWeaponAnchor = new float[6];

    @Inject(method = "setupAnim", at = @At("HEAD"), require = 1)
    private void solsblockparry$resetWeaponAnchors(
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        solsblockparry$resetWeaponAnchors();
    }

    /**
     * Runs at the tail, so the vanilla limb angles are already set when the blocking pose is
     * applied.
     */
    @Inject(method = "setupAnim", at = @At("TAIL"), require = 1)
    private void solsguardcombat$applyBlockingPose(
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        BlockingAnimationHandler.applyFromMixin(
                (HumanoidModel<T>) (Object) this,
                entity,
                limbSwing,
                limbSwingAmount
        );
    }

    @Inject(method = "translateToHand", at = @At("TAIL"), require = 1)
    private void solsblockparry$applyWeaponAnchor(HumanoidArm side, PoseStack matrices, CallbackInfo ci) {
        solsblockparry$applyWeaponAnchor(side, matrices);
    }

    @Override
    public void solsblockparry$resetWeaponAnchors() {
        clear(solsblockparry$rightWeaponAnchor);
        clear(solsblockparry$leftWeaponAnchor);
    }

    @Override
    public void solsblockparry$blendWeaponAnchor(HumanoidArm side, float[] pose, float weight) {
        // Null or short poses and non-positive weights leave the anchor unchanged.
        if (pose == null || pose.length < 6 || weight <= 0.0f) {
            return;
        }

        float[] target = side == HumanoidArm.LEFT ? solsblockparry$leftWeaponAnchor : solsblockparry$rightWeaponAnchor;
        // Clamps the weight to 0 to 1, then moves each component linearly toward the pose.
        // Example: target 0, pose 10, weight 0.25 gives 2.5. Blending the same pose again at 0.25
        // gives 2.5 + 7.5 × 0.25 = 4.375. A weight of 1 replaces the value outright.
        float amount = Math.max(0.0f, Math.min(1.0f, weight));
        for (int index = 0; index < target.length; index++) {
            target[index] += (pose[index] - target[index]) * amount;
        }
    }

    @Override
    public void solsblockparry$applyWeaponAnchor(HumanoidArm side, PoseStack matrices) {
        float[] pose = side == HumanoidArm.LEFT ? solsblockparry$leftWeaponAnchor : solsblockparry$rightWeaponAnchor;
        float pivotX = side == HumanoidArm.LEFT ? SOLSBLOCKPARRY$LEFT_ANCHOR_X : SOLSBLOCKPARRY$RIGHT_ANCHOR_X;
        // Moves to the pivot plus the offset, with X and Y negated and Z not. Example: right arm
        // with pose[3] = 1 gives x = -0.0625 - 0.0625 = -0.125.
        matrices.translate(
                pivotX - pose[3] / 16.0f,
                SOLSBLOCKPARRY$ANCHOR_Y - pose[4] / 16.0f,
                pose[5] / 16.0f
        );
        // Rotations are applied Z, then Y, then X, with Y and X negated, and zero angles are
        // skipped. Matrix rotations don't commute, so reordering these changes the result.
        if (pose[2] != 0.0f) {
            matrices.mulPose(Axis.ZP.rotationDegrees(pose[2]));
        }
        if (pose[1] != 0.0f) {
            matrices.mulPose(Axis.YP.rotationDegrees(-pose[1]));
        }
        if (pose[0] != 0.0f) {
            matrices.mulPose(Axis.XP.rotationDegrees(-pose[0]));
        }
        // Undoes only the pivot, so the anchor offset and rotations stay in effect for the item
        // drawn afterwards.
        matrices.translate(-pivotX, -SOLSBLOCKPARRY$ANCHOR_Y, 0.0);
    }

    @Unique
    private static void clear(float[] values) {
        for (int index = 0; index < values.length; index++) {
            values[index] = 0.0f;
        }
    }
}
