/*
 * Makes a living entity look like it is using an item in whatever hand
 * ShieldAnimationPolicy.renderedHand picks. It does this by answering four use-state queries at
 * their start. Each injection asks the policy for a hand. A null hand lets the original method run
 * unchanged. A non-null hand short-circuits isUsingItem to true, getUsedItemHand to that hand,
 * getUseItem to the stack held there, and the remaining-ticks count to a fixed value. All four
 * consult the same policy call, so callers that read them together see a consistent answer.
 */
package net.pelnera.blockparry.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.pelnera.blockparry.client.ShieldAnimationPolicy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ShieldRenderStateMixin {
    /**
     * With require = 1, mixin application fails outright if this target method cannot be found,
     * rather than skipping the injection.
     */
    @Inject(method = "isUsingItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$isUsingItem(CallbackInfoReturnable<Boolean> ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        InteractionHand hand = ShieldAnimationPolicy.renderedHand(entity);
        if (hand != null) ci.setReturnValue(true);
    }

    @Inject(method = "getUsedItemHand", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$getUsedItemHand(CallbackInfoReturnable<InteractionHand> ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        InteractionHand hand = ShieldAnimationPolicy.renderedHand(entity);
        if (hand != null) ci.setReturnValue(hand);
    }

    @Inject(method = "getUseItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$getUseItem(CallbackInfoReturnable<ItemStack> ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        InteractionHand hand = ShieldAnimationPolicy.renderedHand(entity);
        // The stack is read live from the chosen hand, so the reported use item follows whatever
        // is currently held there.
        if (hand != null) ci.setReturnValue(entity.getItemInHand(hand));
    }

    @Inject(method = "getUseItemRemainingTicks", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$getUseItemRemainingTicks(CallbackInfoReturnable<Integer> ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        InteractionHand hand = ShieldAnimationPolicy.renderedHand(entity);
        // Report a freshly started, full-length use so the raised pose holds
        if (hand != null) ci.setReturnValue(72000);
    }
}
