/*
 * Cancels Entity.teleportTo(x, y, z) before any of it runs whenever CombatActionLocks reports that
 * entity's actions as locked; otherwise the teleport proceeds unchanged.
 */
package net.pelnera.blockparry.mixin;

import net.minecraft.world.entity.Entity;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityTeleportLockMixin {
    @Inject(method = "teleportTo(DDD)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$teleport(CallbackInfo ci) {
        if (CombatActionLocks.actionsLocked((Entity) (Object) this)) {
            ci.cancel();
        }
    }
}
