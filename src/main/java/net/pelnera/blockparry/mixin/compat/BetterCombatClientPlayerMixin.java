/*
 * On client players, suppresses attack animations while actions are locked. It also stops per-tick
 * weapon pose updates while ClientCombatModCompatibility owns the pose.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.client.player.AbstractClientPlayer;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractClientPlayer.class, priority = 900)
public abstract class BetterCombatClientPlayerMixin {
    @Inject(method = "playAttackAnimation", remap = false, at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$attackAnimation(CallbackInfo ci) {
        if (ClientCombatModCompatibility.actionsLocked((AbstractClientPlayer) (Object) this)) ci.cancel();
    }

    @Inject(method = "updateAnimationsOnTick", remap = false, at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$weaponPoses(CallbackInfo ci) {
        // When the pose is owned, existing animations are cleared first and then the tick update
        // is skipped. Without the clear, whatever animation was already applied would be left
        // untouched.
        if (ClientCombatModCompatibility.ownsPose((AbstractClientPlayer) (Object) this)) {
            ClientCombatModCompatibility.clearBetterCombatAnimations(this);
            ci.cancel();
        }
    }
}
