/*
 * Cancels the Ars Nouveau spell-cast event at the end of its constructor when the caster's owned
 * actions are locked by CombatActionLocks. Injecting at the constructor's return means the event
 * already carries the cancelled flag by the time it is used. The spell context, read by reflection
 * from the event's context field, is also passed to SpellModCompatibility.cancelArsContext.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.pelnera.blockparry.compat.CompatReflection;
import net.pelnera.blockparry.compat.SpellModCompatibility;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.hollingsworth.arsnouveau.api.event.SpellCastEvent", remap = false)
public abstract class ArsCastEventMixin {
    @Inject(method = "<init>", at = @At("RETURN"), require = 1)
    private void solsGuardCombat$cancelCast(CallbackInfo ci) {
        // The target is cast to LivingEvent only to reach getEntity. The instanceof test also
        // rejects a null caster, so such events are left alone.
        Object caster = ((LivingEvent) (Object) this).getEntity();
        if (caster instanceof Entity entity && CombatActionLocks.ownedActionsLocked(entity)) {
            ((ICancellableEvent) this).setCanceled(true);
            SpellModCompatibility.cancelArsContext(CompatReflection.field(this, "context"));
        }
    }
}
