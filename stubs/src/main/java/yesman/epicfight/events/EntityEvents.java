// Stand-in for Epic Fight's yesman.epicfight.events.EntityEvents: each player's patch ticks with the player, on both sides.
package yesman.epicfight.events;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@EventBusSubscriber(modid = "epicfight")
public final class EntityEvents {
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        EpicFightCapabilities.getEntityPatch(event.getEntity()).tick();
    }
}
