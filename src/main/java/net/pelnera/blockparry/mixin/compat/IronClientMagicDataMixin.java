/*
 * Stops the client from setting a new Iron's Spells cast state while the local player's combat
 * actions are locked, calling ClientSpellModCompatibility.interruptCast first.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.client.Minecraft;
import net.pelnera.blockparry.client.ClientSpellModCompatibility;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.player.ClientMagicData", remap = false)
public abstract class IronClientMagicDataMixin {
    /**
     * The wildcard matches every setClientCastState overload, and require = 1 makes loading fail
     * if none is found; the handler takes no target arguments, so it fits each overload.
     */
    @Inject(
        method = "setClientCastState*",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private static void solsGuardCombat$startCasting(CallbackInfo ci) {
        if (CombatActionLocks.actionsLocked(Minecraft.getInstance().player)) {
            ClientSpellModCompatibility.interruptCast();
            ci.cancel();
        }
    }
}
