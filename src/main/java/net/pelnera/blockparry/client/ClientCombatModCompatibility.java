/*
 * Decides on the client when guard and stun state should hold back other combat and animation
 * code, and clears or cancels another combat mod's attack animation by reflection. guardKeyDown
 * reads the guard binding. actionsLocked combines stun visuals from StunManager, pose state from
 * ClientGuardPoseState and, for the local player only, the synced values in ClientCombatState
 * together with a local check of whether a guard could start now. ownsPose widens that lock to
 * cover stun visuals and guard poses that are still animating out, and cancelBetterCombatUpswing
 * makes its reflective call only while actionsLocked holds for the local player.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.pelnera.blockparry.compat.CompatReflection;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.ShieldCompatibility;
import net.pelnera.blockparry.core.ShieldUsePolicy;
import net.pelnera.blockparry.core.StunManager;

import org.lwjgl.glfw.GLFW;

public final class ClientCombatModCompatibility
{
    private ClientCombatModCompatibility() {}

    public static boolean guardKeyDown()
    {
        Minecraft minecraft = Minecraft.getInstance();
        // No guard input counts while any screen is open or while the game window lacks focus, so
        // typing in chat cannot raise a guard.
        if (minecraft.screen != null || !minecraft.isWindowActive()) return false;

        InputConstants.Key key = GuardKeybinds.GUARD_KEY.getKey();
        // A negative key code, such as the unbound key has, cannot be polled through GLFW, so it
        // reads as released.
        if (key.getValue() < 0) return false;

        // Polls the window's physical key or mouse button state directly; any other key type
        // reaches true only through the binding's own isDown below.
        boolean raw = key.getType() == InputConstants.Type.KEYSYM
            ? GLFW.glfwGetKey(minecraft.getWindow().getWindow(), key.getValue()) == GLFW.GLFW_PRESS
            : key.getType() == InputConstants.Type.MOUSE
                && GLFW.glfwGetMouseButton(minecraft.getWindow().getWindow(), key.getValue()) == GLFW.GLFW_PRESS;
        return raw || GuardKeybinds.GUARD_KEY.isDown();
    }

    public static boolean actionsLocked(Entity entity)
    {
        Minecraft minecraft = Minecraft.getInstance();
        if (entity == null || minecraft.level == null) return false;

        StunManager.ClientStunVisual penalty = StunManager.getClientStunVisual(entity.getId());
        // Any entity with an active stun penalty is locked, whether or not it is a player; the
        // pose checks after this apply to players only.
        if (penalty != null && penalty.isPenaltyActive()) return true;
        if (!(entity instanceof Player player)) return false;

        if (ClientGuardPoseState.isActive(player.getUUID())
            || ClientGuardPoseState.isPerfectBlockRecovering(player.getUUID()))
            return true;
        // Remote players stop here, because ClientCombatState and the key state describe only the
        // local player.
        if (player != minecraft.player) return false;

        return ClientCombatState.isBlocking()
            || ClientCombatState.penaltyTicks() > 0
            || predictsGuard(player);
    }

    /**
     * Returns true when the guard key is held and every local condition for raising a guard is
     * met, so the lock can begin on the press instead of waiting for isBlocking to turn true. For
     * example, a held key with 0 stamina, or while riding, gives false.
     */
    private static boolean predictsGuard(Player player)
    {
        return guardKeyDown()
            && ClientCombatState.cooldownTicks() == 0
            && ClientCombatState.guardIntervalTicks() == 0
            && !ClientCombatState.requiresFreshPress()
            && ClientCombatState.stamina() > 0.0f
            && !ShieldCompatibility.isActivelyUsingShield(player)
            && ShieldUsePolicy.canGuard(
                ShieldCompatibility.hasShieldInHands(player),
                !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty(),
                GuardConfig.SERVER.shieldOnlyGuard.get(),
                GuardConfig.SERVER.disableBareHandGuard.get(),
                ShieldUsePolicy.clientAllowed())
            && player.isAlive()
            && !player.isSpectator()
            && !player.isSleeping()
            && !player.isPassenger()
            && !player.isFallFlying();
    }

    public static boolean ownsPose(Entity entity)
    {
        if (actionsLocked(entity)) return true;
        // Beyond the lock, any stun visual (even one whose penalty is over) and any player whose
        // third or first person guard progress is still above 0 keep the pose, so the exit
        // animation is not overwritten.
        return entity != null && (StunManager.getClientStunVisual(entity.getId()) != null
            || entity instanceof Player player
            && (ClientGuardPoseState.progress(player.getUUID()) > 0.0f
                || ClientGuardPoseState.firstPersonProgress(player.getUUID()) > 0.0f));
    }

    /**
     * Takes Object because the player type belongs to the other mod and is reached only through
     * CompatReflection by member name.
     */
    public static void clearBetterCombatAnimations(Object player)
    {
        CompatReflection.call(player, "stopAttackAnimation", 0.0f);
        // Each of these five animation holders has its remembered pose set to null, its body
        // channel flag set to false and its base layer animation set to null.
        for (String field : new String[] {
            "attackAnimation", "mainHandBodyPose", "mainHandItemPose", "offHandBodyPose", "offHandItemPose"
        })
        {
            Object stack = CompatReflection.field(player, field);
            CompatReflection.setField(stack, "lastPose", null);
            CompatReflection.setField(stack, "lastAnimationUsesBodyChannel", false);
            Object layer = CompatReflection.field(stack, "base");
            CompatReflection.call(layer, "setAnimation", new Object[] {null});
        }
    }

    public static void cancelBetterCombatUpswing()
    {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !actionsLocked(minecraft.player)) return;
        CompatReflection.call(minecraft, "cancelUpswing");
    }
}
