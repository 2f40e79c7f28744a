// Stand-in for Epic Fight's yesman.epicfight.events.EntityEvents: each player's patch ticks with the player, on both sides, and has its say on each hit a server player takes.
package yesman.epicfight.events;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@EventBusSubscriber(modid = "epicfight")
public final class EntityEvents {
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        EpicFightCapabilities.getEntityPatch(event.getEntity()).tick();
    }

    /** A hit the patch says deals no damage is cancelled. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (EpicFightCapabilities.getEntityPatch(event.getEntity()) instanceof ServerPlayerPatch patch
                && patch.tryHurt(event.getSource(), event.getAmount()).damage <= 0.0F) event.setCanceled(true);
    }
}
