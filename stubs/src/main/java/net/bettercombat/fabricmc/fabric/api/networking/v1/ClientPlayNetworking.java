// Stand-in for Better Combat's Fabric networking shim net.bettercombat.fabricmc.fabric.api.networking.v1.ClientPlayNetworking: client-side receivers and sending.
package net.bettercombat.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientPlayNetworking {
    public interface PlayChannelHandler {
        void receive(Minecraft client, FriendlyByteBuf buf);
    }

    private static final Map<ResourceLocation, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    public static void registerGlobalReceiver(ResourceLocation id, PlayChannelHandler handler) { RECEIVERS.put(id, handler); }

    public static void send(ResourceLocation id, FriendlyByteBuf buf) {
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        PacketDistributor.sendToServer(new ForgePacket(id, data, false));
    }

    public static void handle(ForgePacket packet) {
        PlayChannelHandler handler = RECEIVERS.get(packet.packetType());
        if (handler != null) handler.receive(Minecraft.getInstance(), new FriendlyByteBuf(packet.data()));
    }
}
