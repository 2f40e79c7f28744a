/*
 * Drops two attack-related packet types for a player whose actions are locked, by cancelling the
 * static handle call at its head. Every other packet, or any packet from an unlocked player,
 * reaches the original handler.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.server.level.ServerPlayer;
import net.pelnera.blockparry.compat.CombatModCompatibility;
import net.pelnera.blockparry.compat.CompatReflection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.bettercombat.fabricmc.fabric.api.networking.v1.ServerPlayNetworking", remap = false)
public abstract class BetterCombatForgePacketMixin {
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, require = 1)
    private static void solsblockparry$packet(@Coerce Object packet, ServerPlayer player, CallbackInfo ci) {
        // packetType is read by reflection on every call and compared through its toString form.
        Object type = CompatReflection.field(packet, "packetType");
        // The lock check runs first, so the string comparisons only happen for locked players. A
        // null type is always let through.
        if (CombatModCompatibility.actionsLocked(player)
                && type != null
                && (type.toString().equals("bettercombat:c2s_request_attack")
                || type.toString().equals("bettercombat:attack_animation"))) {
            ci.cancel();
        }
    }
}
