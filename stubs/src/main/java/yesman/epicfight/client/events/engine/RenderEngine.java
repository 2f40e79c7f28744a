// Stand-in for Epic Fight's yesman.epicfight.client.events.engine.RenderEngine: draws players and first-person hands with Epic Fight's own models (recorded) in place of the game's.
package yesman.epicfight.client.events.engine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class RenderEngine {
    public static final RenderEngine INSTANCE = new RenderEngine();
    /** What Epic Fight drew, in order: the entities, and the hands (as events) it rendered itself. */
    public final List<LivingEntity> renderedEntities = new ArrayList<>();
    public final List<RenderHandEvent> renderedHands = new ArrayList<>();

    public void epicfight$renderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        if (!(EpicFightCapabilities.getEntityPatch(event.getEntity()) instanceof PlayerPatch)) return;
        renderedEntities.add(event.getEntity());
        event.setCanceled(true);
    }

    public void epicfight$renderHand(RenderHandEvent event) {
        renderedHands.add(event);
        event.setCanceled(true);
    }

    @EventBusSubscriber(modid = "epicfight", value = Dist.CLIENT)
    public static class Events {
        @SubscribeEvent
        public static void renderLivingEvent(RenderLivingEvent.Pre<?, ?> event) { INSTANCE.epicfight$renderLivingPre(event); }

        @SubscribeEvent
        public static void renderHand(RenderHandEvent event) { INSTANCE.epicfight$renderHand(event); }
    }
}
