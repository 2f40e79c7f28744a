/*
 * Stops locked living entities from starting or finishing item use and from random teleports, each
 * checked at the head of the vanilla method. Item-use checks pass the relevant stack to
 * CombatActionLocks.deniesItemUse. The teleport check uses actionsLocked.
 */
package net.pelnera.blockparry.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingActionLockMixin {
    @Inject(method = "startUsingItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$startUse(InteractionHand hand, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Checks the stack in the hand being started, before any use state is set.
        if (CombatActionLocks.deniesItemUse(entity, entity.getItemInHand(hand))) {
            ci.cancel();
        }
    }

    @Inject(method = "completeUsingItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$finishUse(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (CombatActionLocks.deniesItemUse(entity, entity.getUseItem())) {
            // Ends the use before cancelling. Otherwise the entity would stay mid-use with
            // completion skipped.
            entity.stopUsingItem();
            ci.cancel();
        }
    }

    @Inject(method = "randomTeleport", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$randomTeleport(CallbackInfoReturnable<Boolean> cir) {
        if (CombatActionLocks.actionsLocked((LivingEntity) (Object) this)) {
            // Setting the return value cancels the method and reports the teleport to callers as
            // failed.
            cir.setReturnValue(false);
        }
    }
}
