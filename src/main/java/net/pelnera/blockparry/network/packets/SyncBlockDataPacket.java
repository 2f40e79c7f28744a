/*
 * Sends the server's per-player blocking snapshot to the client: guard state, toughness, cooldown
 * and guard-interval timers, penalty, perfect-block window, fresh-press flag and shield rules. The
 * constructor bounds the values, and decode clamps the tick fields and then rebuilds through that
 * constructor. Values are therefore bounded on both sides of the wire. Encode and decode must keep
 * the same field order. On the client, ClientHandler passes the combat fields to ClientCombatState
 * and the shield flags to ShieldUsePolicy.
 */
package net.pelnera.blockparry.network.packets;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.pelnera.blockparry.client.ClientCombatState;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.ShieldUsePolicy;
import net.pelnera.blockparry.network.GuardNetwork;

public class SyncBlockDataPacket implements CustomPacketPayload {

    private final boolean blocking;
    private final float currentToughness;
    private final float maxToughness;
    private final int cooldownRemainingTicks;
    private final int guardIntervalRemainingTicks;
    private final int guardIntervalTotalTicks;
    private final int penaltyRemainingTicks;
    private final CombatPenaltyType penaltyType;
    private final int perfectBlockRemainingTicks;
    private final boolean perfectBlockArmed;
    private final boolean freshPressRequired;
    private final boolean vanillaShieldUseAllowed;
    private final boolean vanillaShieldLocked;
    private final boolean customShieldFirstPerson;
    private final boolean customShieldThirdPerson;

    public SyncBlockDataPacket(boolean blocking,
                               float cur,
                               float max,
                               int cooldownRemainingTicks,
                               int guardIntervalRemainingTicks,
                               int guardIntervalTotalTicks,
                               int penaltyRemainingTicks,
                               CombatPenaltyType penaltyType,
                               int perfectBlockRemainingTicks,
                               boolean perfectBlockArmed,
                               boolean freshPressRequired,
                               boolean vanillaShieldUseAllowed,
                               boolean vanillaShieldLocked,
                               boolean customShieldFirstPerson,
                               boolean customShieldThirdPerson) {
        this.blocking = blocking;
        this.currentToughness = finiteNonnegative(cur);
        // Max toughness is at least 1; for example, a sent max of 0 or NaN becomes 1. Current
        // toughness is not capped to max.
        this.maxToughness = Math.max(1f, finiteNonnegative(max));
        this.cooldownRemainingTicks = clampTicks(cooldownRemainingTicks);
        this.guardIntervalRemainingTicks = clampTicks(guardIntervalRemainingTicks);
        this.guardIntervalTotalTicks = clampTicks(guardIntervalTotalTicks);
        this.penaltyRemainingTicks = clampTicks(penaltyRemainingTicks);
        // A null penalty becomes NONE so that encode can always take its ordinal.
        this.penaltyType = penaltyType == null ? CombatPenaltyType.NONE : penaltyType;
        // The perfect-block window is limited to 0..20 ticks, for example 35 becomes 20.
        this.perfectBlockRemainingTicks = Math.max(0, Math.min(20, perfectBlockRemainingTicks));
        // Armed is forced false when the clamped window is 0, so a zero-tick window is never
        // reported as armed.
        this.perfectBlockArmed = perfectBlockArmed && this.perfectBlockRemainingTicks > 0;
        this.freshPressRequired = freshPressRequired;
        this.vanillaShieldUseAllowed = vanillaShieldUseAllowed;
        this.vanillaShieldLocked = vanillaShieldLocked;
        this.customShieldFirstPerson = customShieldFirstPerson;
        this.customShieldThirdPerson = customShieldThirdPerson;
    }

    public static void encode(SyncBlockDataPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.blocking);
        buf.writeFloat(msg.currentToughness);
        buf.writeFloat(msg.maxToughness);
        buf.writeVarInt(msg.cooldownRemainingTicks);
        buf.writeVarInt(msg.guardIntervalRemainingTicks);
        buf.writeVarInt(msg.guardIntervalTotalTicks);
        buf.writeVarInt(msg.penaltyRemainingTicks);
        // Sent as the enum ordinal in a single byte. Decode reads it unsigned and maps it back
        // with fromId.
        buf.writeByte(msg.penaltyType.ordinal());
        buf.writeVarInt(msg.perfectBlockRemainingTicks);
        buf.writeBoolean(msg.perfectBlockArmed);
        buf.writeBoolean(msg.freshPressRequired);
        buf.writeBoolean(msg.vanillaShieldUseAllowed);
        buf.writeBoolean(msg.vanillaShieldLocked);
        buf.writeBoolean(msg.customShieldFirstPerson);
        buf.writeBoolean(msg.customShieldThirdPerson);
    }

    /**
     * Bounds tick counts to 0..72000; for example, -5 becomes 0 and 100000 becomes 72000.
     */
    private static int clampTicks(int value) {
        return Math.max(0, Math.min(72000, value));
    }

    private static float finiteNonnegative(float value) {
        // NaN and infinities become 0, and finite values are held to 0..1,000,000; for example,
        // -3.5 gives 0.
        return Float.isFinite(value) ? Math.max(0f, Math.min(1_000_000f, value)) : 0f;
    }

    public static SyncBlockDataPacket decode(FriendlyByteBuf buf) {
        // Reads fields in exactly the order encode writes them. The tick clamps here repeat the
        // bounds the constructor applies anyway.
        return new SyncBlockDataPacket(
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat(),
                Math.max(0, Math.min(72000, buf.readVarInt())),
                Math.max(0, Math.min(72000, buf.readVarInt())),
                Math.max(0, Math.min(72000, buf.readVarInt())),
                Math.max(0, Math.min(72000, buf.readVarInt())),
                CombatPenaltyType.fromId(buf.readUnsignedByte()),
                Math.max(0, Math.min(20, buf.readVarInt())),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return GuardNetwork.SYNC_BLOCK_DATA;
    }

    public static void handle(SyncBlockDataPacket msg, IPayloadContext context) {
        // The update runs on the main thread through enqueueWork, and client-only classes are
        // touched only inside ClientHandler.
        context.enqueueWork(() -> ClientHandler.handle(msg));
    }

    private static class ClientHandler {
        static void handle(SyncBlockDataPacket msg) {
            Minecraft mc = Minecraft.getInstance();
            // With no local player, for example before joining a world, the snapshot is discarded,
            // and neither combat state nor shield rules are updated.
            if (mc.player == null) return;

            ClientCombatState.accept(
                    msg.blocking,
                    msg.currentToughness,
                    msg.maxToughness,
                    msg.cooldownRemainingTicks,
                    msg.guardIntervalRemainingTicks,
                    msg.guardIntervalTotalTicks,
                    msg.penaltyRemainingTicks,
                    msg.penaltyType,
                    msg.perfectBlockRemainingTicks,
                    msg.perfectBlockArmed,
                    msg.freshPressRequired
            );
            // Shield permission and server shield rules come from the same snapshot and are
            // applied after the combat state.
            ShieldUsePolicy.setClientAllowed(msg.vanillaShieldUseAllowed);
            ShieldUsePolicy.acceptServerRules(msg.vanillaShieldLocked, msg.customShieldFirstPerson, msg.customShieldThirdPerson);
        }
    }
}
