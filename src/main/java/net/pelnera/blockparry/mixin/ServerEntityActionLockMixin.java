/*
 * Refuses to add a new entity to a server level when CombatActionLocks.ownedActionsLocked reports
 * true for it. The spawn result is returned as false before anything is added.
 */
package net.pelnera.blockparry.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class ServerEntityActionLockMixin {
    @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$spawnEffect(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (CombatActionLocks.ownedActionsLocked(entity)) {
            cir.setReturnValue(false);
        }
    }
}
