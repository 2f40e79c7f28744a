/*
 * Runs after vanilla applies mouse movement in turnPlayer, so GuardBreakCameraLock's enforcement
 * has the last word over that turn of the view.
 */
package net.pelnera.blockparry.mixin;

import net.minecraft.client.MouseHandler;
import net.pelnera.blockparry.client.GuardBreakCameraLock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHelperMixin {
    @Inject(method = "turnPlayer", at = @At("TAIL"), require = 1)
    private void solsblockparry$lockGuardBreakView(CallbackInfo callback) {
        GuardBreakCameraLock.enforceAfterMouseTurn();
    }
}
