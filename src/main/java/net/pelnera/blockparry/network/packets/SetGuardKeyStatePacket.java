/*
 * Carries the client's guard key state and a sequence number to the server, which applies it on
 * the main thread to the sender's guard data. Any packet whose sequence is not above the last
 * stored one is dropped, so repeated or reordered packets cannot roll the key state back. A
 * release clears the fresh-press token. A press edge that needs a fresh press grants the token
 * only if the cooldown, toughness, release-time and player-state checks all pass.
 */
package net.pelnera.blockparry.network.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.network.GuardNetwork;

public class SetGuardKeyStatePacket implements CustomPacketPayload {

    private final boolean guardKeyDown;
    private final long sequence;

    public SetGuardKeyStatePacket(boolean guardKeyDown, long sequence) {
        this.guardKeyDown = guardKeyDown;
        // Negative sequences become 0. Decode builds through this constructor, so a negative value
        // read off the wire is clamped too.
        this.sequence = Math.max(0L, sequence);
    }

    public static void encode(SetGuardKeyStatePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.guardKeyDown);
        buf.writeVarLong(msg.sequence);
    }

    public static SetGuardKeyStatePacket decode(FriendlyByteBuf buf) {
        return new SetGuardKeyStatePacket(buf.readBoolean(), buf.readVarLong());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return GuardNetwork.SET_GUARD_KEY_STATE;
    }

    public static void handle(SetGuardKeyStatePacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sender)) {
                return;
            }

            GuardCapability.get(sender).ifPresent(data -> {
                // An equal or older sequence is a repeat or arrived out of order, so it is ignored
                // without touching any state.
                if (msg.sequence <= data.getLastGuardInputSequence()) {
                    return;
                }

                data.setLastGuardInputSequence(msg.sequence);
                // A rising edge means the key is down now but was up in the stored state. This
                // must be computed before setGuardKeyDown below overwrites that state.
                boolean rising = msg.guardKeyDown && !data.isGuardKeyDown();
                if (!msg.guardKeyDown) {
                    data.setFreshGuardPressToken(false);
                }
                if (rising && data.requiresFreshGuardPress()) {
                    long now = StunManager.canonicalTime(sender);
                    // The re-entry floor is a fraction of max toughness; for example, a max of 100
                    // and a setting of 0.3 give 30.
                    float minimum = data.getMaxBlockToughness()
                            * GuardConfig.SERVER.blockBreakReentryPercent.get().floatValue();
                    boolean qualified = now >= data.getCooldownEndTime()
                            && data.getCurrentBlockToughness() >= minimum
                            && data.getGuardReleaseTicks()
                            >= GuardConfig.SERVER.perfectBlockRearmReleaseTicks.get()
                            && !StunManager.isStunned(sender)
                            && sender.isAlive() && !sender.isSpectator() && !sender.isSleeping()
                            && !sender.isPassenger() && !sender.isFallFlying();
                    // This overwrites the token with the result, so a failed check also clears any
                    // earlier token.
                    data.setFreshGuardPressToken(qualified);
                }
                data.setGuardKeyDown(msg.guardKeyDown);
            });
        });
    }
}
