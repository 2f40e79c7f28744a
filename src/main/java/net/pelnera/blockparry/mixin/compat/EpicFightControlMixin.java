/*
 * Stops Epic Fight's client control engine from handling its tick and key mappings while the local
 * player's actions are locked. Two class names are targeted with require = 0, so the mixin applies
 * to whichever one exists without failing on the other.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.client.Minecraft;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;
import net.pelnera.blockparry.compat.CombatModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "yesman.epicfight.client.events.engine.ControlEngine",
        "yesman.epicfight.client.events.engine.ControllEngine"
}, remap = false)
public abstract class EpicFightControlMixin {
    @Inject(method = {"tick", "handleEpicFightKeyMappings"}, at = @At("HEAD"), cancellable = true, require = 0)
    private void solsblockparry$input(CallbackInfo ci) {
        if (ClientCombatModCompatibility.actionsLocked(Minecraft.getInstance().player)) {
            // Pending input is cleared on every locked call before cancelling, not only on the
            // first.
            CombatModCompatibility.clearEpicFightInput(this);
            ci.cancel();
        }
    }
}
