package net.pelnera.blockparry.core;

import net.minecraft.world.phys.Vec3;

public final class GuardMovementLimiter {
    private static final double EPSILON = 1.0E-9D;

    private GuardMovementLimiter() {
    }

    /**
     * Caps only horizontal speed, preserving the player-controlled direction.
     * Null motion, non-finite limits and negative limits leave movement unchanged.
     */
    public static Vec3 limitHorizontal(Vec3 motion, double maximum) {
        if (motion == null || !Double.isFinite(maximum) || maximum < 0.0D) return motion;

        double horizontalSquared = motion.x * motion.x + motion.z * motion.z;
        double maximumSquared = maximum * maximum;
        // EPSILON keeps motion already at the limit from being rescaled by rounding noise.
        // Near-zero horizontal motion is returned as-is to avoid dividing by zero.
        if (horizontalSquared <= maximumSquared + EPSILON || horizontalSquared <= EPSILON)
            return motion;

        // Example: x=3, z=4 (speed 5) with maximum 1 gives scale 0.2, so the result is (0.6, y,
        // 0.8). Vertical motion is untouched.
        double scale = maximum / Math.sqrt(horizontalSquared);
        return new Vec3(motion.x * scale, motion.y, motion.z * scale);
    }
}
