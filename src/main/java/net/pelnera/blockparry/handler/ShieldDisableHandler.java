/*
 * Decides, through NeoForge item-use events, whether a player may keep using a shield. On the
 * start and on each tick of a use, shouldCancel filters to players holding an item that
 * ShieldCompatibility counts as a shield, then asks shouldSuppressShield. A suppressed use is
 * stopped on the player and the event is cancelled. An allowed use is reported to BlockingHandler:
 * it is begun only on start and prioritized on every start and tick. A stop event ends the native
 * use in BlockingHandler, and the packet handler mixin reuses shouldSuppressShield.
 */
package net.pelnera.blockparry.handler;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.ShieldCompatibility;
import net.pelnera.blockparry.core.ShieldUsePolicy;
import net.pelnera.blockparry.core.StunManager;

@EventBusSubscriber(modid = "solsblockparry")
public final class ShieldDisableHandler {
    private ShieldDisableHandler() {
    }

    /**
     * Lowest priority, so listeners with higher priority see the start event before this one can
     * cancel it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onStart(LivingEntityUseItemEvent.Start event) {
        if (shouldCancel(event)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEntityUseItemEvent.Tick event) {
        if (shouldCancel(event)) {
            event.setCanceled(true);
        }
    }

    /**
     * Non-players and non-shield items return false, which leaves those uses untouched.
     */
    private static boolean shouldCancel(LivingEntityUseItemEvent event) {
        if (!(event.getEntity() instanceof Player)
                || !ShieldCompatibility.isShield(event.getItem(), event.getEntity())) {
            return false;
        }

        Player player = (Player) event.getEntity();
        boolean suppress = shouldSuppressShield(player);
        if (suppress) {
            // The use is ended on the player itself, not only cancelled through the event.
            player.stopUsingItem();
        } else {
            // The begin call happens once per use, at its start, while prioritizeShield below
            // repeats on every start and tick.
            if (event instanceof LivingEntityUseItemEvent.Start) {
                BlockingHandler.beginNativeShieldUse(player);
            }
            BlockingHandler.prioritizeShield(player);
        }
        return suppress;
    }

    @SubscribeEvent
    public static void onStop(LivingEntityUseItemEvent.Stop event) {
        if (event.getEntity() instanceof Player
                && ShieldCompatibility.isShield(event.getItem(), event.getEntity())) {
            BlockingHandler.endNativeShieldUse((Player) event.getEntity());
        }
    }

    /**
     * The config gate is checked first and short-circuits the rest. A null player fails that gate
     * and so counts as suppressed. Otherwise the result is true when the player is stunned, is
     * recovering from a perfect block or lacks shield stamina.
     */
    public static boolean shouldSuppressShield(Player player) {
        if (!isVanillaShieldUseAllowed(player)) {
            return true;
        }
        return StunManager.isStunned(player)
                || BlockingHandler.isPerfectBlockRecovering(player)
                || BlockingHandler.lacksVanillaShieldStamina(player);
    }

    /**
     * Each side reads its own setting: the client asks ShieldUsePolicy and the server reads the
     * server config value.
     */
    public static boolean isVanillaShieldUseAllowed(Player player) {
        return player != null && (player.level().isClientSide
                ? ShieldUsePolicy.clientAllowed()
                : GuardConfig.SERVER.allowVanillaShieldUse.get());
    }
}
