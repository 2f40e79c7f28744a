/*
 * Intercepts first-person hand rendering at the head of renderHandsWithItems and chooses among
 * three paths. Vanilla runs normally while ShieldAnimationPolicy reports rendering for the player.
 * Outside first person with a vanilla guard hand, the same method is re-invoked inside
 * renderVanilla and the outer call is cancelled. Otherwise GuardFirstPersonRenderer may draw the
 * hands itself, replacing vanilla only when it reports success.
 */
package net.pelnera.blockparry.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.pelnera.blockparry.client.GuardFirstPersonRenderer;
import net.pelnera.blockparry.client.ShieldAnimationPolicy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class FirstPersonRendererMixin {
    @Inject(method = "renderHandsWithItems", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$renderGuardHands(
            float partialTicks,
            PoseStack matrices,
            MultiBufferSource.BufferSource buffers,
            LocalPlayer player,
            int packedLight,
            CallbackInfo callback
    ) {
        // Early return lets the vanilla body run unchanged for this call.
        if (ShieldAnimationPolicy.rendering(player)) {
            return;
        }
        // The nested call reaches vanilla through this same injector, so the wrapper's state
        // decides which branch it takes.
        if (!ShieldAnimationPolicy.firstPerson(player)
                && ShieldAnimationPolicy.vanillaGuardHand(player) != null) {
            ShieldAnimationPolicy.renderVanilla(player, () -> {
                ((ItemInHandRenderer) (Object) this).renderHandsWithItems(
                        partialTicks,
                        matrices,
                        buffers,
                        player,
                        packedLight
                );
            });
            callback.cancel();
            return;
        }
        // A false result means nothing was drawn, and vanilla renders as usual.
        if (!GuardFirstPersonRenderer.render(matrices, buffers, packedLight, player, partialTicks)) {
            return;
        }

        // Flushes the buffered geometry before cancelling, because vanilla's own flush is skipped
        // with the cancelled body.
        buffers.endBatch();
        callback.cancel();
    }
}
