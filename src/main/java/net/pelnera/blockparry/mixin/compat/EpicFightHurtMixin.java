/*
 * Short-circuits tryHurt on Epic Fight's server player patch while CombatModCompatibility reports
 * the patch as guarding. In that case it returns the result that successfulHurt builds from the
 * incoming amount, and the original hurt handling never runs.
 */
package net.pelnera.blockparry.mixin.compat;

import net.pelnera.blockparry.compat.CombatModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch", remap = false)
public abstract class EpicFightHurtMixin {
    @Inject(method = "tryHurt", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$hurt(@Coerce Object source, float amount,
                                     CallbackInfoReturnable<Object> ci) {
        if (CombatModCompatibility.guarding(this)) {
            ci.setReturnValue(CombatModCompatibility.successfulHurt(amount));
        }
    }
}
