/*
 * Connects player, entity and server lifecycle events to Guard data, blocking buffers and stun
 * state. When a player is cloned, their Guard data is carried over and the old player's blocking
 * buffers are cleared. Logout and player death also clear those buffers. Server-side living
 * entities advance their stun each tick, and stun state is released when they leave a level, when
 * a non-player dies, or when the server stops. Dimension changes by server players are passed to
 * BlockingHandler.
 */
package net.pelnera.blockparry.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.core.CombatPenaltyType;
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
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The copy runs only when the original player has data and the new entity exposes data.
        // Otherwise nothing is copied, but the buffer cleanup at the end still runs.
        GuardCapability.getExisting(event.getOriginal()).ifPresent(oldData ->
                GuardCapability.get(event.getEntity()).ifPresent(newData -> {
            // Everything is copied first. The branches below then overwrite or reset fields
            // depending on whether the clone came from a death.
            newData.copyFrom(oldData);
            if (!event.isWasDeath()) {
                newData.setLastBlockExitTime(oldData.getLastBlockExitTime());
                // The key-down flag survives only if the old data was waiting for a fresh guard
                // press and the key was down. Otherwise it is false.
                newData.setGuardKeyDown(oldData.requiresFreshGuardPress() && oldData.isGuardKeyDown());
                return;
            }
            // Uses overworld game time when a server is present, falling back to the entity's own
            // level. This is the clock that the stored cooldown end is compared against.
            long now = event.getEntity().getServer() == null
                    ? event.getEntity().level().getGameTime()
                    : event.getEntity().getServer().overworld().getGameTime();
            // Example: a cooldown end of 1200 and now of 1000 counts as an active break, so the
            // copied stamina and penalty state survives death. At now 1300 the state is reset.
            boolean activeBreak = oldData.getCooldownEndTime() > now;
            // With no active break, death wipes stamina, cooldown, regen and penalty fields back
            // to empty values.
            if (!activeBreak) {
                newData.setCurrentBlockToughness(0.0f);
                newData.setMaxBlockToughness(0.0f);
                newData.setStaminaInitialized(false);
                newData.setCooldownEndTime(0L);
                newData.setRegenStartTime(0L);
                newData.setRequiresFreshGuardPress(false);
                newData.setPenaltyTypeId(CombatPenaltyType.NONE.id);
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
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        BlockingHandler.cleanupPlayer(event.getEntity());
    }

    /**
     * При смерти игрока очищаем буферы.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Players only have their blocking buffers cleared here. Stun state is released only for
        // non-players, and only on the server side.
        if (event.getEntity() instanceof Player player) {
            BlockingHandler.cleanupPlayer(player);
        } else if (!event.getEntity().level().isClientSide) {
            StunManager.onEntityRemoved(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Stuns are advanced on the server only, after each living entity's tick.
        if (event.getEntity() instanceof LivingEntity living
                && !living.level().isClientSide) {
            StunManager.tickEntityStun(living);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity living
                && !event.getLevel().isClientSide) {
            StunManager.onEntityLeaving(living);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BlockingHandler.onDimensionTransition(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Restores and clears every tracked stun before shutdown.
        StunManager.restoreAllAndClear();
    }
}
