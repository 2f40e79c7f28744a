/*
 * Makes Ars Nouveau's SpellResolver.canCast return false for a caster whose owned actions are
 * locked, before any of its own checks run.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.world.entity.LivingEntity;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.hollingsworth.arsnouveau.api.spell.SpellResolver", remap = false)
public abstract class ArsSpellResolverMixin {
    @Inject(method = "canCast", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$canCast(LivingEntity caster, CallbackInfoReturnable<Boolean> cir) {
        // Only false is ever forced. An unlocked caster gets no return value set and goes through
        // every original check.
        if (CombatActionLocks.ownedActionsLocked(caster)) cir.setReturnValue(false);
    }
}
