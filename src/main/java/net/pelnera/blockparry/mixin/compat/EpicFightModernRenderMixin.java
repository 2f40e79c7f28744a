/*
 * Keeps Epic Fight's render engine from handling player rendering while
 * ClientCombatModCompatibility owns the pose. Living-entity rendering is checked against the
 * entity being rendered, while first-person hand rendering is checked against the local player.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.events.engine.RenderEngine", remap = false)
public abstract class EpicFightModernRenderMixin {
    @Inject(method = "epicfight$renderLivingPre", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$playerPose(RenderLivingEvent.Pre<?, ?> event, CallbackInfo ci) {
        // Cancelling this handler skips Epic Fight's own living render step for that entity only.
        // Other entities keep it.
        if (ClientCombatModCompatibility.ownsPose(event.getEntity())) ci.cancel();
    }

    @Inject(method = "epicfight$renderHand", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$hands(RenderHandEvent event, CallbackInfo ci) {
        // The hand event names no entity, so ownership is checked for the local player instead.
        if (ClientCombatModCompatibility.ownsPose(Minecraft.getInstance().player)) ci.cancel();
    }
}
