/*
 * Replaces third-person held-item rendering in two cases. In the first, a ranged item that
 * GuardRangedBackRenderer decides to stow is drawn on the back instead of in the hand. In the
 * second, a player who is guarding or has a client stun visual gets the item drawn by
 * GuardAlignedItemRenderer. For two-handed grips, the other arm's grip transform is captured,
 * expressed relative to the item hand and passed along as a support matrix. Vanilla rendering is
 * cancelled only when the custom renderer draws or the item is stowed.
 */
package net.pelnera.blockparry.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.pelnera.blockparry.client.ClientGuardPoseState;
import net.pelnera.blockparry.client.GuardAlignedItemRenderer;
import net.pelnera.blockparry.client.GuardRangedBackRenderer;
import net.pelnera.blockparry.client.GuardTwoHandGrip;
import net.pelnera.blockparry.client.ShieldAnimationPolicy;
import net.pelnera.blockparry.core.StunManager;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandLayer.class)
public abstract class HeldItemLayerMixin<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    protected HeldItemLayerMixin(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$renderBackWeapon(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext type,
            HumanoidArm side,
            PoseStack matrices,
            MultiBufferSource buffers,
            int light,
            CallbackInfo ci
    ) {
        // Outside the policy's third-person case, vanilla renders untouched.
        if (!ShieldAnimationPolicy.thirdPerson(entity)) {
            return;
        }
        if (getParentModel() instanceof HumanoidModel<?>
                && GuardRangedBackRenderer.shouldStow(entity, stack)) {
            GuardRangedBackRenderer.render(
                    (HumanoidModel<?>) getParentModel(),
                    entity,
                    stack,
                    side,
                    matrices,
                    buffers,
                    light
            );
            ci.cancel();
            return;
        }

        // Because && binds tighter than ||, this returns in three cases: the model isn't humanoid,
        // the entity isn't a player, or guard progress is not above zero and there is no stun
        // visual. Example: a player at progress 0 with a stun visual still continues. The negated
        // comparison also treats NaN progress as not guarding.
        if (!(getParentModel() instanceof HumanoidModel<?>)
                || !(entity instanceof Player)
                || !(ClientGuardPoseState.progress(entity.getUUID()) > 0.0f)
                && StunManager.getClientStunVisual(entity.getId()) == null) {
            return;
        }

        boolean left = side == HumanoidArm.LEFT;
        Matrix4f support = null;
        // The opposite arm's hand transform and grip are built inside their own push and pop, so
        // the main stack is left as it was.
        if (GuardTwoHandGrip.usesSupportHand(entity, left)) {
            matrices.pushPose();
            ((HumanoidModel<?>) getParentModel())
                    .translateToHand(left ? HumanoidArm.RIGHT : HumanoidArm.LEFT, matrices);
            // The flag passed here is for the support arm, the opposite of the item arm.
            GuardTwoHandGrip.applyItemGrip(matrices, !left);
            // Copied into a new matrix so the captured value does not depend on the stack entry
            // that popPose discards.
            support = new Matrix4f(matrices.last().pose());
            matrices.popPose();
        }

        // The try/finally pops the pose even if rendering throws, keeping the stack balanced for
        // later layers.
        matrices.pushPose();
        try {
            ((HumanoidModel<?>) getParentModel()).translateToHand(side, matrices);
            // These three steps are the same hand-to-item transform that vanilla's held-item layer
            // applies. The sideways shift is 1/16 of a block, mirrored for the left hand.
            matrices.mulPose(Axis.XP.rotationDegrees(-90.0f));
            matrices.mulPose(Axis.YP.rotationDegrees(180.0f));
            matrices.translate((left ? -1.0f : 1.0f) / 16.0f, 0.125, -0.625);
            // The support matrix is re-expressed relative to the current item pose, or passed as
            // null when there is no support hand.
            if (GuardAlignedItemRenderer.render(
                    entity,
                    stack,
                    left,
                    matrices,
                    buffers,
                    light,
                    support == null ? null
                            : GuardTwoHandGrip.relativeSupport(matrices.last().pose(), support)
            )) {
                // Cancels only when the aligned renderer drew; otherwise vanilla draws the item
                // after the pop.
                ci.cancel();
            }
        } finally {
            matrices.popPose();
        }
    }
}
