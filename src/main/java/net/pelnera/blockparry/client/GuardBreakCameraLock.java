/*
 * Freezes the local player's yaw and pitch while a Guard Break penalty is active in first person.
 * The first penalty sync or enforce call that finds the lock applicable captures the current
 * rotation, and later calls reapply it. playerId doubles as the lock flag, with Integer.MIN_VALUE
 * meaning unlocked. Leaving first person, losing the player or level, or the penalty ending clears
 * the lock.
 */
package net.pelnera.blockparry.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;

/**
 * Holds the local player's view at the rotation captured when a Guard Break penalty starts,
 * for as long as the penalty is active in first person.
 */
public final class GuardBreakCameraLock {
    /**
     * Integer.MIN_VALUE marks that no rotation is currently locked.
     */
    private static int playerId = Integer.MIN_VALUE;
    private static float lockedYaw;
    private static float lockedPitch;

    private GuardBreakCameraLock() {}

    /**
     * The penalty counts as active only while elapsed is below duration, e.g. 40 of 40 ticks
     * clears the lock; packets about other entities are ignored.
     */
    public static void onPenaltySync(int entityId, CombatPenaltyType type, int durationTicks, int elapsedTicks) {
        if (!ShieldAnimationPolicy.firstPerson(Minecraft.getInstance().player)) { clear(); return; }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || player.getId() != entityId) return;
        if (!shouldLock(type, durationTicks > elapsedTicks)) {
            if (playerId == entityId) clear();
            return;
        }
        // Repeated packets during the same break keep the originally locked view.
        if (playerId != entityId) capture(player);
    }

    public static void enforceAfterMouseTurn() { enforce(Minecraft.getInstance()); }

    public static void enforce(Minecraft minecraft) {
        if (!ShieldAnimationPolicy.firstPerson(minecraft.player)) { clear(); return; }
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) { clear(); return; }
        StunManager.ClientStunVisual visual = StunManager.getClientStunVisual(player.getId());
        boolean active = visual != null && shouldLock(visual.type, visual.isPenaltyActive());
        if (!active) { clear(); return; }
        // Captures here too, so the lock starts even if no sync packet arrived while in first
        // person.
        if (playerId != player.getId()) capture(player);
        apply(player);
    }

    static boolean shouldLock(CombatPenaltyType type, boolean penaltyActive) {
        return type == CombatPenaltyType.GUARD_BREAK && penaltyActive;
    }

    static void clear() { playerId = Integer.MIN_VALUE; }

    private static void capture(LocalPlayer player) {
        playerId = player.getId();
        lockedYaw = player.getYRot();
        lockedPitch = player.getXRot();
        apply(player);
    }

    /**
     * Writing the previous-tick rotation as well stops frame interpolation from blending back
     * toward the turned view.
     */
    private static void apply(LocalPlayer player) {
        player.setYRot(lockedYaw);
        player.yRotO = lockedYaw;
        player.setXRot(lockedPitch);
        player.xRotO = lockedPitch;
    }
}
