/*
 * Tells clients whether a given player is in guard pose and which hit reaction goes with it. Each
 * client records the pose for any player id in ClientGuardPoseState. When the packet is active and
 * names the local player, it also triggers ClientGuardHitIndicator. The reaction travels as its id
 * byte and is rebuilt with fromId.
 */
package net.pelnera.blockparry.network.packets;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.pelnera.blockparry.client.ClientGuardHitIndicator;
import net.pelnera.blockparry.client.ClientGuardPoseState;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.network.GuardNetwork;

public final class SyncGuardPosePacket implements CustomPacketPayload {
    private final UUID playerId;
    private final boolean active;
    private final GuardPoseReaction reaction;

    public SyncGuardPosePacket(UUID playerId, boolean active) {
        // The two-argument form sends the NONE reaction.
        this(playerId, active, GuardPoseReaction.NONE);
    }

    public SyncGuardPosePacket(UUID playerId, boolean active, GuardPoseReaction reaction) {
        // A null id is replaced by a fixed UUID, and a null reaction by NONE, so encode always has
        // values to write.
        this.playerId = playerId == null ? new UUID(0L, 0L) : playerId;
        this.active = active;
        this.reaction = reaction == null ? GuardPoseReaction.NONE : reaction;
    }

    public static void encode(SyncGuardPosePacket packet, FriendlyByteBuf buffer) {
        buffer.writeUUID(packet.playerId);
        buffer.writeBoolean(packet.active);
        buffer.writeByte(packet.reaction.id);
    }

    public static SyncGuardPosePacket decode(FriendlyByteBuf buffer) {
        return new SyncGuardPosePacket(buffer.readUUID(), buffer.readBoolean(),
                GuardPoseReaction.fromId(buffer.readUnsignedByte()));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return GuardNetwork.SYNC_GUARD_POSE;
    }

    public static void handle(SyncGuardPosePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientHandler.handle(packet));
    }

    private static final class ClientHandler {
        private static void handle(SyncGuardPosePacket packet) {
            ClientGuardPoseState.accept(packet.playerId, packet.active, packet.reaction);
            Minecraft minecraft = Minecraft.getInstance();
            // The hit indicator fires only for the local player's own active pose. The pose of
            // every player id is still recorded above regardless.
            if (packet.active && minecraft.player != null && packet.playerId.equals(minecraft.player.getUUID())) {
                ClientGuardHitIndicator.accept(packet.reaction);
            }
        }
    }
}
