/*
 * Syncs a penalty on an entity to clients as its duration, elapsed ticks and penalty type. The
 * constructor clamps the values, and decode also passes through it. On the client, when a level is
 * loaded, the packet first updates the guard-break camera lock and then adds the stun visual in
 * StunManager.
 */
package net.pelnera.blockparry.network.packets;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.pelnera.blockparry.client.GuardBreakCameraLock;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.network.GuardNetwork;

public class SyncStunPacket implements CustomPacketPayload {

    private final int entityId;
    private final int durationTicks;
    private final int elapsedTicks;
    private final CombatPenaltyType type;

    public SyncStunPacket(int entityId, int durationTicks, int elapsedTicks, CombatPenaltyType type) {
        this.entityId = entityId;
        this.durationTicks = Math.max(0, Math.min(72000, durationTicks));
        // Elapsed is held within 0..duration after duration is clamped to 0..72000; for example,
        // duration 40 with elapsed 55 sends 40.
        this.elapsedTicks = Math.max(0, Math.min(this.durationTicks, elapsedTicks));
        this.type = type == null ? CombatPenaltyType.NONE : type;
    }

    public static void encode(SyncStunPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeVarInt(msg.durationTicks);
        buf.writeVarInt(msg.elapsedTicks);
        // The type is sent as its ordinal byte and rebuilt with fromId when read.
        buf.writeByte(msg.type.ordinal());
    }

    public static SyncStunPacket decode(FriendlyByteBuf buf) {
        return new SyncStunPacket(
                buf.readInt(),
                buf.readVarInt(),
                buf.readVarInt(),
                CombatPenaltyType.fromId(buf.readUnsignedByte())
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return GuardNetwork.SYNC_STUN;
    }

    public static void handle(SyncStunPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientHandler.handle(msg));
    }

    private static class ClientHandler {
        static void handle(SyncStunPacket msg) {
            // Without a loaded level the update is dropped, so neither the camera lock nor the
            // stun visual changes.
            if (Minecraft.getInstance().level != null) {
                GuardBreakCameraLock.onPenaltySync(msg.entityId, msg.type, msg.durationTicks, msg.elapsedTicks);
                StunManager.addClientStunVisual(msg.entityId, msg.durationTicks, msg.elapsedTicks, msg.type);
            }
        }
    }
}
