/*
 * Tells the client that an entity took a penalty hit, naming the entity by its network id along
 * with a variant. Both are handed to StunManager on the main thread.
 */
package net.pelnera.blockparry.network.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.network.GuardNetwork;

public final class SyncPenaltyHitPacket implements CustomPacketPayload {
    private final int entityId;
    private final int variant;

    public SyncPenaltyHitPacket(int entityId, int variant) {
        this.entityId = entityId;
        // Only variants 1 and 2 survive. 2 stays 2, and any other value, including 0 or an
        // unexpected byte from decode, becomes 1.
        this.variant = variant == 2 ? 2 : 1;
    }

    public static void encode(SyncPenaltyHitPacket packet, FriendlyByteBuf buffer) {
        // The entity id is written as a fixed four-byte int, and the variant as a single byte.
        buffer.writeInt(packet.entityId);
        buffer.writeByte(packet.variant);
    }

    public static SyncPenaltyHitPacket decode(FriendlyByteBuf buffer) {
        return new SyncPenaltyHitPacket(buffer.readInt(), buffer.readUnsignedByte());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return GuardNetwork.SYNC_PENALTY_HIT;
    }

    public static void handle(SyncPenaltyHitPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> StunManager.addClientPenaltyHit(packet.entityId, packet.variant));
    }
}
