// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: sends payloads over the connection the running game installs.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor {
    public interface Transport {
        void toServer(CustomPacketPayload payload);
        void toPlayer(ServerPlayer player, CustomPacketPayload payload);
        void toPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload);
    }
    /**
     * NeoForge has no such field; here every send goes to whatever transport is set, and fails
     * while none is.
     */
    public static Transport transport;
    public static void sendToServer(CustomPacketPayload payload) { transport().toServer(payload); }
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { transport().toPlayer(player, payload); }
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) { transport().toPlayersTrackingEntityAndSelf(entity, payload); }
    protected static Transport transport() {
        if (transport == null) throw new IllegalStateException("No network connection to send payloads over");
        return transport;
    }
}
