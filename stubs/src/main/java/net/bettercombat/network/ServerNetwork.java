// Stand-in for Better Combat's net.bettercombat.network.ServerNetwork: handles the clients' attack requests and attack animations.
package net.bettercombat.network;

import net.bettercombat.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

public final class ServerNetwork {
    private static final double REACH = 3.0D;

    public static void init() {
        ServerPlayNetworking.registerGlobalReceiver(Packets.C2S_AttackRequest.ID,
                (server, player, handler, buf) -> handleAttackRequest(Packets.C2S_AttackRequest.read(buf), server, player, handler));
        ServerPlayNetworking.registerGlobalReceiver(Packets.AttackAnimation.ID,
                (server, player, handler, buf) -> handleAttackAnimation(Packets.AttackAnimation.read(buf), server, player));
    }

    /** The player swings and attacks each requested entity within reach. */
    static void handleAttackRequest(Packets.C2S_AttackRequest request, MinecraftServer server, ServerPlayer player, ServerGamePacketListenerImpl handler) {
        player.swing(InteractionHand.MAIN_HAND);
        for (int id : request.entityIds()) {
            Entity target = player.level().getEntity(id);
            if (target != null && target != player && target.position().subtract(player.position()).lengthSqr() <= REACH * REACH) player.attack(target);
        }
    }

    /** Shows the player's attack animation to the other players of its level. */
    static void handleAttackAnimation(Packets.AttackAnimation animation, MinecraftServer server, ServerPlayer player) {
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != player && other.level() == player.level())
                ServerPlayNetworking.send(other, Packets.AttackAnimation.ID, new Packets.AttackAnimation(player.getId(), animation.animationName()).write());
        }
    }
}
