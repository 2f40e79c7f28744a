/*
 * Each client tick, reads the guard key and lets GuardInputTracker decide whether to send its
 * state to the server, numbered by a growing sequence. A change of player or level, a logout or a
 * respawn clears the client guard pose, stun and overlay state so nothing carries across. sequence
 * starts at 0, so the first packet carries 1.
 */
package net.pelnera.blockparry.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.pelnera.blockparry.core.GuardInputTracker;
import net.pelnera.blockparry.core.ShieldUsePolicy;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.network.GuardNetwork;
import net.pelnera.blockparry.network.packets.SetGuardKeyStatePacket;

@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT)
public class GuardKeyInputHandler {

    private static final GuardInputTracker INPUT = new GuardInputTracker();
    private static long sequence = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player or connection the tracker is reset, so the next connected tick starts
        // from a fresh state.
        if (mc.player == null || mc.getConnection() == null) { INPUT.reset(); return; }
        if (INPUT.changedContext(mc.player, mc.level)) {
            ClientGuardPoseState.clear(); StunManager.clearClient(); PerfectBlockOverlay.clear();
        }
        ClientCombatState.clientTick(mc.player.tickCount);
        boolean down = ClientCombatModCompatibility.guardKeyDown();
        // Packets go out only when the tracker says so, and sequence is incremented only then.
        if (INPUT.shouldSend(mc.player, mc.level, down, mc.player.tickCount))
            GuardNetwork.sendToServer(new SetGuardKeyStatePacket(down, ++sequence));
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        INPUT.reset(); ClientGuardPoseState.clear(); StunManager.clearClient();
        ClientCombatState.clear(); ShieldUsePolicy.resetClient(); PerfectBlockOverlay.clear();
    }

    @SubscribeEvent
    public static void onClientRespawn(ClientPlayerNetworkEvent.Clone event) {
        INPUT.reset(); ClientGuardPoseState.clear(); StunManager.clearClient();
        ClientCombatState.clear(); ShieldUsePolicy.resetClient(); PerfectBlockOverlay.clear();
    }

    private GuardKeyInputHandler() {
    }
}
