// Stand-in for Better Combat's NeoForge entry point (mod id "bettercombat"): its packet receivers and the payloads that carry them.
package net.bettercombat;

import net.bettercombat.client.ClientNetwork;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ClientPlayNetworking;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ForgePacket;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.bettercombat.network.ServerNetwork;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("bettercombat")
public final class BetterCombatMod {
    public BetterCombatMod(IEventBus modBus) {
        ServerNetwork.init();
        ClientNetwork.init();
        modBus.addListener(BetterCombatMod::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToServer(ForgePacket.C2S, ForgePacket.STREAM_CODEC, (packet, context) -> ServerPlayNetworking.handle(packet, (ServerPlayer) context.player()))
                .playToClient(ForgePacket.S2C, ForgePacket.STREAM_CODEC, (packet, context) -> ClientPlayNetworking.handle(packet));
    }
}
