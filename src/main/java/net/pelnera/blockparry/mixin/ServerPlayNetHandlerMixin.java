/*
 * Filters incoming player packets on the server at the head of their handlers. General interaction
 * packets are dropped while BlockingHandler locks actions. Use-item packets are dropped for
 * suppressed shields or items CombatActionLocks denies. Input, command and ability packets are
 * dropped while stunned, and movement packets are dropped when StunManager rejects them.
 * Server-side teleports of the player are skipped when CombatActionLocks denies them. A cancelled
 * handler simply does nothing; no reply is sent from here.
 */
package net.pelnera.blockparry.mixin;

import java.util.Set;

import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.pelnera.blockparry.core.CombatActionLocks;
import net.pelnera.blockparry.core.ShieldCompatibility;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.handler.BlockingHandler;
import net.pelnera.blockparry.handler.ShieldDisableHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerPlayNetHandlerMixin {
    /**
     * One injector covers every listed handler, each gated by the same lock check on the
     * connection's player.
     */
    @Inject(method = {
            "handlePlayerAction",
            "handleUseItemOn",
            "handleSetCarriedItem",
            "handleInteract",
            "handleContainerClick",
            "handlePlaceRecipe",
            "handleContainerButtonClick",
            "handleSetCreativeModeSlot",
            "handlePickItem",
            "handleEditBook",
            "handleSelectTrade",
            "handleRenameItem",
            "handleSetBeaconPacket"
    }, at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$lockActions(CallbackInfo ci) {
        if (BlockingHandler.shouldLockActions(solsGuardCombat$player())) {
            ci.cancel();
        }
    }

    @Inject(method = "handleUseItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$denyItemUse(ServerboundUseItemPacket packet, CallbackInfo ci) {
        ServerPlayer player = solsGuardCombat$player();
        // Both checks read the stack in the packet's hand. The shield rule reuses
        // shouldSuppressShield, so packets and item-use events agree.
        if (ShieldCompatibility.isShield(player.getItemInHand(packet.getHand()), player)
                && ShieldDisableHandler.shouldSuppressShield(player)) {
            ci.cancel();
            return;
        }
        if (CombatActionLocks.deniesItemUse(player, player.getItemInHand(packet.getHand()))) {
            ci.cancel();
        }
    }

    @Inject(method = {"handlePlayerInput", "handlePlayerCommand", "handlePlayerAbilities"},
            at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$lockStunInput(CallbackInfo ci) {
        if (StunManager.isStunned(solsGuardCombat$player())) {
            ci.cancel();
        }
    }

    /**
     * Cancelling skips the whole movement packet, so the client's reported position is not applied
     * on the server.
     */
    @Inject(method = "handleMovePlayer", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$preserveAirborneKnockback(CallbackInfo ci) {
        if (StunManager.shouldRejectMovementPacket(solsGuardCombat$player())) {
            ci.cancel();
        }
    }

    /**
     * Targets the teleport overload taking coordinates, yaw, pitch and a relative set. The target
     * and relative flags go to deniesTeleport, and cancelling leaves the player where it was.
     */
    @Inject(method = "teleport(DDDFFLjava/util/Set;)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsGuardCombat$teleport(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            Set<?> relative,
            CallbackInfo ci
    ) {
        if (CombatActionLocks.deniesTeleport(solsGuardCombat$player(), x, y, z, relative)) {
            ci.cancel();
        }
    }

    /**
     * Reads the listener's player field, the player this connection belongs to.
     */
    private ServerPlayer solsGuardCombat$player() {
        return ((ServerGamePacketListenerImpl) (Object) this).player;
    }
}
