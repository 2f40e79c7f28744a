/*
 * Client-side handlers that suppress the local player's input while the combat compatibility layer
 * reports actions locked. Interaction keys, scrolling and container screens are cancelled, with
 * one exception for raising a shield. Each locked tick interrupts spell casting, releases the
 * attack and drop keys, discards queued attack clicks and pins the hotbar selection to the slot
 * held when the lock began. Blocking also stops sprinting and caps airborne horizontal speed, and
 * a running penalty releases movement, jump, use and swap keys too. The lock test is false without
 * a player or level, so the handlers do nothing outside a world.
 */
package net.pelnera.blockparry.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.pelnera.blockparry.core.GuardMovementLimiter;
import net.pelnera.blockparry.core.ShieldCompatibility;
import net.pelnera.blockparry.core.ShieldUsePolicy;

/**
 * Local input safety latch while combat actions are locked.
 */
@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT)
public class BlockingInputLockHandler {
    /**
     * The hotbar slot recorded when the lock starts, or -1 while unlocked. It is reset on the
     * first unlocked tick, so the next lock captures a fresh slot.
     */
    private static int lockedSlot = -1;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        if (!isActionLocked(mc)) {
            return;
        }

        // Using an item stays allowed only under all of these conditions: no penalty is running,
        // no perfect-block recovery is in progress, shield use is permitted and not locked, and a
        // shield is in hand. `mc.player` is non-null here because `isActionLocked` checked it.
        if (event.isUseItem()
                && ClientCombatState.penaltyTicks() <= 0
                && !ClientGuardPoseState.isPerfectBlockRecovering(mc.player.getUUID())
                && ShieldUsePolicy.clientAllowed()
                && !ShieldUsePolicy.clientShieldLocked()
                && ShieldCompatibility.hasShieldInHands(mc.player)) {
            return;
        }

        // Other interaction key types pass through untouched.
        if (event.isAttack() || event.isUseItem() || event.isPickBlock()) {
            event.setCanceled(true);
            // Prevent visual attack/swing animation through input-event path.
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (!isActionLocked(mc)) {
            return;
        }
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCastingTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (isActionLocked(mc)) {
            ClientSpellModCompatibility.interruptCast();
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The camera lock is enforced on every tick, whether or not actions are locked.
        GuardBreakCameraLock.enforce(mc);

        if (!isActionLocked(mc)) {
            lockedSlot = -1;
            return;
        }

        if (mc.player == null) {
            return;
        }

        if (ClientCombatState.isBlocking()) {
            mc.player.setSprinting(false);
            mc.options.keySprint.setDown(false);
            // Only airborne players who are not in hurt recoil get their horizontal velocity
            // limited, with the movement-speed attribute floored at zero. The velocity is written
            // back only when the limiter returns a different object.
            if (!mc.player.onGround() && mc.player.hurtTime <= 0) {
                Vec3 velocity = mc.player.getDeltaMovement();
                Vec3 limited = GuardMovementLimiter.limitHorizontal(
                        velocity,
                        Math.max(0.0D, mc.player.getAttributeValue(Attributes.MOVEMENT_SPEED)));
                if (limited != velocity) {
                    mc.player.setDeltaMovement(limited);
                }
            }
        }

        // Actively clear key state every tick so any intermittent repeat input is stopped.
        mc.options.keyAttack.setDown(false);
        // Drains every queued click so none fire after the lock ends.
        while (mc.options.keyAttack.consumeClick()) {
            // drop queued clicks completely
        }
        mc.options.keyDrop.setDown(false);

        if (ClientCombatState.penaltyTicks() > 0) {
            mc.options.keyUp.setDown(false);
            mc.options.keyDown.setDown(false);
            mc.options.keyLeft.setDown(false);
            mc.options.keyRight.setDown(false);
            mc.options.keyJump.setDown(false);
            mc.options.keySprint.setDown(false);
            mc.options.keyAttack.setDown(false);
            mc.options.keyUse.setDown(false);
            mc.options.keySwapOffhand.setDown(false);
        }

        // Slots 0 to 8 are the hotbar. Any other value, including -1, captures the current
        // selection as the slot to hold.
        if (lockedSlot < 0 || lockedSlot > 8) {
            lockedSlot = mc.player.getInventory().selected;
        }

        // Re-assert selected hotbar slot to prevent accidental/hotkey slot changes.
        if (mc.player.getInventory().selected != lockedSlot) {
            mc.player.getInventory().selected = lockedSlot;
        }
    }

    @SubscribeEvent
    public static void onGuiOpen(ScreenEvent.Opening event) {
        Minecraft mc = Minecraft.getInstance();
        if (!isActionLocked(mc)) {
            return;
        }

        // Block inventory/container opening while locked.
        if (event.getNewScreen() instanceof AbstractContainerScreen<?>) {
            event.setNewScreen(null);
        }
    }

    private static boolean isActionLocked(Minecraft mc) {
        if (mc.player == null || mc.level == null) {
            return false;
        }
        return ClientCombatModCompatibility.actionsLocked(mc.player);
    }
}
