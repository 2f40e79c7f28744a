package net.pelnera.blockparry.handler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.core.StunManager;

/**
 * Обработчик событий Capability.
 */
@EventBusSubscriber(modid = "solsblockparry")
public class CapabilityEventHandler {

    /**
     * При клонировании игрока копируем данные с оригинального игрока на нового.
     */
    @SubscribeEvent
    public static void onPlayerClone(net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone event) {
        GuardCapability.getExisting(event.getOriginal()).ifPresent(oldData ->
                GuardCapability.get(event.getEntity()).ifPresent(newData -> {
            newData.copyFrom(oldData);
            if (!event.isWasDeath()) {
                newData.setLastBlockExitTime(oldData.getLastBlockExitTime());
                newData.setGuardKeyDown(oldData.requiresFreshGuardPress() && oldData.isGuardKeyDown());
                return;
            }
            long now = event.getEntity().getServer() == null
                    ? event.getEntity().level().getGameTime()
                    : event.getEntity().getServer().overworld().getGameTime();
            boolean activeBreak = oldData.getCooldownEndTime() > now;
            if (!activeBreak) {
                newData.setCurrentBlockToughness(0.0f);
                newData.setMaxBlockToughness(0.0f);
                newData.setStaminaInitialized(false);
                newData.setCooldownEndTime(0L);
                newData.setRegenStartTime(0L);
                newData.setRequiresFreshGuardPress(false);
                newData.setPenaltyTypeId(0);
                newData.setPenaltyStartTime(0L);
                newData.setPenaltyEndTime(0L);
                newData.setPenaltyMotionReleaseEndTime(0L);
                newData.setPenaltyDurationTicks(0);
            }
        }));
        BlockingHandler.cleanupPlayer(event.getOriginal());
    }

    /**
     * При отключении очищаем буферы.
     */
    @SubscribeEvent
    public static void onLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        BlockingHandler.cleanupPlayer(event.getEntity());
    }

    /**
     * При смерти игрока очищаем буферы.
     */
    @SubscribeEvent
    public static void onDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player player) {
            BlockingHandler.cleanupPlayer(player);
        } else if (!event.getEntity().level().isClientSide) {
            StunManager.onEntityRemoved(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living
                && !living.level().isClientSide) {
            StunManager.tickEntityStun(living);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living
                && !event.getLevel().isClientSide) {
            StunManager.onEntityLeaving(living);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            BlockingHandler.onDimensionTransition(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(net.neoforged.neoforge.event.server.ServerStoppingEvent event) {
        StunManager.restoreAllAndClear();
    }
}
