// Stand-in for Better Combat's Fabric networking shim net.bettercombat.fabricmc.fabric.api.networking.v1.ServerPlayNetworking: server-side receivers by packet id.
package net.bettercombat.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ServerPlayNetworking {
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, ServerPlayer player, ServerGamePacketListenerImpl handler, FriendlyByteBuf buf);
    }

    private static final Map<ResourceLocation, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    public static void registerGlobalReceiver(ResourceLocation id, PlayChannelHandler handler) { RECEIVERS.put(id, handler); }

    public static void send(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        PacketDistributor.sendToPlayer(player, new ForgePacket(id, data, true));
    }

    /** A packet from a player's client, handed to the receiver of its id. */
    public static void handle(ForgePacket packet, ServerPlayer player) {
        PlayChannelHandler handler = RECEIVERS.get(packet.packetType());
        if (handler != null) handler.receive(player.getServer(), player, player.connection, new FriendlyByteBuf(packet.data()));
    }
}
