/*
 * Cancels animation-dispatch methods on two Epic Fight entity patch classes whenever the patch
 * itself reports its actions as locked.
 */
package net.pelnera.blockparry.mixin.compat;

import net.pelnera.blockparry.compat.CombatModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch",
        "yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch"
}, remap = false)
public abstract class EpicFightAnimationDispatchMixin {
    // The wildcard names match every overload of each method. require = 0 lets the mixin load even
    // if some of these names are absent from one of the targets.
    @Inject(method = {"playAnimation*", "playAnimationInstantly*", "reserveAnimation*",
            "playAnimationSynchronized*", "playAnimationInClientSide*", "playShootingAnimation*"},
            at = @At("HEAD"), cancellable = true, require = 0)
    private void solsblockparry$animationDispatch(CallbackInfo ci) {
        // The patch instance itself is passed to actionsLocked, whereas the animator mixins read
        // the patch from an entitypatch field.
        if (CombatModCompatibility.actionsLocked(this)) ci.cancel();
    }
}
