/*
 * Treats a teleport target as moving the entity when any target coordinate is non-finite or any
 * axis shifts by more than 1e-7.
 */
package net.pelnera.blockparry.core;

public final class TeleportLockRules {
    private TeleportLockRules() {}

    public static boolean changesPosition(double x, double y, double z,
                                          double targetX, double targetY, double targetZ) {
        return !Double.isFinite(targetX) || !Double.isFinite(targetY) || !Double.isFinite(targetZ)
                || Math.abs(targetX - x) > 1.0E-7D
                || Math.abs(targetY - y) > 1.0E-7D
                || Math.abs(targetZ - z) > 1.0E-7D;
    }
}
