// Stand-in for the payload of Better Combat's Fabric networking shim (net.bettercombat.fabricmc...): a Fabric-style packet id and its bytes.
package net.bettercombat.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ForgePacket(ResourceLocation packetType, byte[] data, boolean toClient) implements CustomPacketPayload {
    public static final Type<ForgePacket> C2S = new Type<>(ResourceLocation.fromNamespaceAndPath("bettercombat", "c2s"));
    public static final Type<ForgePacket> S2C = new Type<>(ResourceLocation.fromNamespaceAndPath("bettercombat", "s2c"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ForgePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeUtf(packet.packetType.toString()).writeByteArray(packet.data).writeBoolean(packet.toClient),
            buf -> new ForgePacket(ResourceLocation.parse(buf.readUtf()), buf.readByteArray(), buf.readBoolean()));

    @Override public Type<ForgePacket> type() { return toClient ? S2C : C2S; }
}
