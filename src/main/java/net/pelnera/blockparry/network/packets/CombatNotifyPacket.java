/*
 * Carries one of four notification kinds to the client and shows it there as a popup. The kind
 * travels as one byte holding the enum ordinal and is decoded by indexing Type.values(). On
 * arrival, handle queues a call to PerfectBlockOverlay.triggerPopup on the main thread.
 */
package net.pelnera.blockparry.network.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.pelnera.blockparry.client.PerfectBlockOverlay;
import net.pelnera.blockparry.network.GuardNetwork;

public final class CombatNotifyPacket implements CustomPacketPayload {
    /**
     * The wire form is the ordinal, so reordering or inserting constants changes what each byte
     * means to the other side, and only 256 constants fit into one unsigned byte.
     */
    public enum Type {
        PERFECT_BLOCK,
        ATTACK_PERFECTLY_BLOCKED,
        GUARD_BROKEN,
        STAMINA_UP
    }

    private final Type notifyType;

    public CombatNotifyPacket(Type notifyType) {
        this.notifyType = notifyType;
    }

    public static void encode(CombatNotifyPacket packet, FriendlyByteBuf buffer) {
        buffer.writeByte(packet.notifyType.ordinal());
    }

    public static CombatNotifyPacket decode(FriendlyByteBuf buffer) {
        // A byte with no matching constant, such as 4 with the current four constants, throws
        // ArrayIndexOutOfBoundsException here.
        return new CombatNotifyPacket(Type.values()[buffer.readUnsignedByte()]);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return GuardNetwork.COMBAT_NOTIFY;
    }

    public static void handle(CombatNotifyPacket packet, IPayloadContext context) {
        // enqueueWork runs the popup on the game's main thread instead of the network thread that
        // received the payload.
        context.enqueueWork(() -> ClientHandler.handle(packet));
    }

    /**
     * The client overlay is referenced only inside this nested class, so that class is loaded only
     * when the queued work first runs.
     */
    private static final class ClientHandler {
        private static void handle(CombatNotifyPacket packet) {
            PerfectBlockOverlay.triggerPopup(packet.notifyType);
        }
    }
}
