/*
 * Cancels the server's handling of attack requests and attack animations from a player whose
 * actions are locked. Both injections use require = 0, so a missing target class or method, or one
 * with a different signature, is skipped without failing the load. The packet parameter is coerced
 * to Object because its real type is never referenced here.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.pelnera.blockparry.compat.CombatModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.bettercombat.network.ServerNetwork", remap = false)
public abstract class BetterCombatServerMixin {
    @Inject(method = "handleAttackRequest", at = @At("HEAD"), cancellable = true, require = 0)
    private static void solsblockparry$attack(@Coerce Object packet, MinecraftServer server,
                                              ServerPlayer player, ServerGamePacketListenerImpl handler, CallbackInfo ci) {
        // Cancelling at the head skips the whole original handler, so the request is ignored on
        // the server.
        if (CombatModCompatibility.actionsLocked(player)) ci.cancel();
    }

    @Inject(method = "handleAttackAnimation", at = @At("HEAD"), cancellable = true, require = 0)
    private static void solsblockparry$animation(@Coerce Object packet, MinecraftServer server,
                                                  ServerPlayer player, CallbackInfo ci) {
        // The same lock test applies to the animation packet, which is likewise ignored in full
        // while locked.
        if (CombatModCompatibility.actionsLocked(player)) ci.cancel();
    }
}
