/*
 * Defines and registers this mod's six custom network payloads and wraps NeoForge's
 * PacketDistributor for sending them. Each payload has a type id built by type and a codec built
 * by codec from the packet class's static encode and decode methods. init must be called with the
 * mod event bus so that register runs when NeoForge fires RegisterPayloadHandlersEvent, and the
 * send helpers rely on that registration. Five payloads go from server to client, and only
 * SET_GUARD_KEY_STATE goes from client to server.
 */
package net.pelnera.blockparry.network;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.pelnera.blockparry.SolsGuardCombat;
import net.pelnera.blockparry.network.packets.CombatNotifyPacket;
import net.pelnera.blockparry.network.packets.SetGuardKeyStatePacket;
import net.pelnera.blockparry.network.packets.SyncBlockDataPacket;
import net.pelnera.blockparry.network.packets.SyncGuardPosePacket;
import net.pelnera.blockparry.network.packets.SyncPenaltyHitPacket;
import net.pelnera.blockparry.network.packets.SyncStunPacket;

public final class GuardNetwork {
    /**
     * Passed to the registrar for every payload below, so both sides of a connection register them
     * under this value.
     */
    public static final String PROTOCOL_VERSION = "13";

    /**
     * Each id lives in the solsblockparry namespace, so SYNC_STUN becomes
     * solsblockparry:sync_stun; each path must be unique among the payloads.
     */
    public static final CustomPacketPayload.Type<SyncBlockDataPacket> SYNC_BLOCK_DATA = type("sync_block_data");
    public static final CustomPacketPayload.Type<SyncStunPacket> SYNC_STUN = type("sync_stun");
    public static final CustomPacketPayload.Type<CombatNotifyPacket> COMBAT_NOTIFY = type("combat_notify");
    public static final CustomPacketPayload.Type<SetGuardKeyStatePacket> SET_GUARD_KEY_STATE = type("set_guard_key_state");
    public static final CustomPacketPayload.Type<SyncGuardPosePacket> SYNC_GUARD_POSE = type("sync_guard_pose");
    public static final CustomPacketPayload.Type<SyncPenaltyHitPacket> SYNC_PENALTY_HIT = type("sync_penalty_hit");

    private GuardNetwork() {}

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String path) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("solsblockparry", path));
    }

    /**
     * StreamCodec.of expects the encoder as (buffer, value), while the packet classes take
     * (packet, buffer), so the lambda swaps the arguments. A RegistryFriendlyByteBuf is a
     * FriendlyByteBuf, so it is passed straight to both.
     */
    private static <T extends CustomPacketPayload> StreamCodec<RegistryFriendlyByteBuf, T> codec(
        BiConsumer<T, FriendlyByteBuf> encoder,
        Function<FriendlyByteBuf, T> decoder
    ) {
        return StreamCodec.of((buffer, packet) -> encoder.accept(packet, buffer), decoder::apply);
    }

    public static void init(IEventBus modBus) {
        modBus.addListener(GuardNetwork::register);
    }

    /**
     * The direction chosen on each line decides which side's handler receives that payload. Adding
     * a payload means a new Type, a line here and a change to the count in the log message, which
     * is written by hand.
     */
    private static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToClient(SYNC_BLOCK_DATA, codec(SyncBlockDataPacket::encode, SyncBlockDataPacket::decode), SyncBlockDataPacket::handle);
        registrar.playToClient(SYNC_STUN, codec(SyncStunPacket::encode, SyncStunPacket::decode), SyncStunPacket::handle);
        registrar.playToClient(COMBAT_NOTIFY, codec(CombatNotifyPacket::encode, CombatNotifyPacket::decode), CombatNotifyPacket::handle);
        registrar.playToServer(SET_GUARD_KEY_STATE, codec(SetGuardKeyStatePacket::encode, SetGuardKeyStatePacket::decode), SetGuardKeyStatePacket::handle);
        registrar.playToClient(SYNC_GUARD_POSE, codec(SyncGuardPosePacket::encode, SyncGuardPosePacket::decode), SyncGuardPosePacket::handle);
        registrar.playToClient(SYNC_PENALTY_HIT, codec(SyncPenaltyHitPacket::encode, SyncPenaltyHitPacket::decode), SyncPenaltyHitPacket::handle);
        SolsGuardCombat.LOGGER.info("Registered 6 network payloads with protocol {}", PROTOCOL_VERSION);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * Reaches every player tracking the entity, plus the entity itself when it is a player, so the
     * owner also gets its own state.
     */
    public static void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, payload);
    }
}
