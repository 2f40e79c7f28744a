// Stand-in for Epic Fight's yesman.epicfight.client.events.engine.ControlEngine: turns the local player's input into skill requests each client tick.
package yesman.epicfight.client.events.engine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import yesman.epicfight.network.client.CPExecuteSkill;
import yesman.epicfight.skill.SkillSlots;

public class ControlEngine {
    public static final ControlEngine INSTANCE = new ControlEngine();
    /** The attack key is held: its release is a click. */
    protected boolean mouseLeftPressToggle;
    /** Requests waiting for the end of this tick to be sent. */
    protected final List<CustomPacketPayload> packets = new ArrayList<>();

    public void tick() {
        handleEpicFightKeyMappings();
        packets.forEach(PacketDistributor::sendToServer);
        packets.clear();
    }

    /** A click of the attack key (pressed, then released) asks for the basic attack. */
    public void handleEpicFightKeyMappings() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        if (minecraft.options.keyAttack.isDown()) mouseLeftPressToggle = true;
        else if (mouseLeftPressToggle) {
            mouseLeftPressToggle = false;
            packets.add(new CPExecuteSkill(SkillSlots.BASIC_ATTACK, CPExecuteSkill.WorkType.ACTIVATE));
        }
    }

    @EventBusSubscriber(modid = "epicfight", value = Dist.CLIENT)
    public static class Events {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) { INSTANCE.tick(); }
    }
}
