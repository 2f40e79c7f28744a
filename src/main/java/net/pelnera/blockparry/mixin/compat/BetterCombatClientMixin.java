/*
 * On the client, blocks attack starts while the local player's actions are locked, and triggers an
 * upswing cancel at the start of every client tick.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.client.Minecraft;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Minecraft.class, priority = 900)
public abstract class BetterCombatClientMixin {
    /**
     * remap = false keeps both method names exactly as written instead of mapping them. Cancelling
     * at the head skips the whole attack or upswing start.
     */
    @Inject(method = {"startUpswing", "performAttack"}, remap = false, at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$attack(CallbackInfo ci) {
        if (ClientCombatModCompatibility.actionsLocked(Minecraft.getInstance().player)) ci.cancel();
    }

    /**
     * This runs unconditionally before each tick body and never cancels the tick itself.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 1)
    private void solsblockparry$cancelUpswing(CallbackInfo ci) {
        ClientCombatModCompatibility.cancelBetterCombatUpswing();
    }
}
