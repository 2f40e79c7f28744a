/*
 * Intercepts the start of PlayerRenderer.render. Unless ShieldAnimationPolicy reports rendering or
 * thirdPerson for the player, or vanillaGuardHand returns null, the same render call is re-issued
 * inside ShieldAnimationPolicy.renderVanilla. The original call is then cancelled, so the player
 * is drawn once, by the wrapped call.
 */
package net.pelnera.blockparry.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.pelnera.blockparry.client.ShieldAnimationPolicy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {
    /**
     * require = 1 makes mixin application fail outright if the render target cannot be found.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$renderVanillaShieldGuard(
            AbstractClientPlayer player,
            float entityYaw,
            float partialTicks,
            PoseStack matrices,
            MultiBufferSource buffers,
            int packedLight,
            CallbackInfo callback
    ) {
        // The nested render issued below passes through this injection again, so one of these
        // checks must return early for it, or rendering would recurse.
        if (ShieldAnimationPolicy.rendering(player)
                || ShieldAnimationPolicy.thirdPerson(player)
                || ShieldAnimationPolicy.vanillaGuardHand(player) == null) {
            return;
        }
        ShieldAnimationPolicy.renderVanilla(player, () -> {
            ((PlayerRenderer) (Object) this).render(
                    player,
                    entityYaw,
                    partialTicks,
                    matrices,
                    buffers,
                    packedLight
            );
        });
        // Cancelling at HEAD skips the original body, which has already run inside the wrapped
        // call.
        callback.cancel();
    }
}
