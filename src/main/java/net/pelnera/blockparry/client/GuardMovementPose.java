/*
 * Sorts a player's guard movement into idle, falling, or one of four directions relative to the
 * body's facing.
 */
package net.pelnera.blockparry.client;

/** Classifies guard movement; sideways movement wins only when strictly greater than forward movement. */
enum GuardMovementPose {
    IDLE, FALL, FORWARD, BACKWARD, LEFT, RIGHT;
    private static final double MOVEMENT_EPSILON_SQUARED = 1.0E-5D;

    /**
     * Airborne returns FALL before any other check, and non-finite input returns IDLE. Motion is
     * projected onto facing (-sin, cos) and right (-cos, -sin): at yaw 0, motionX -0.1 gives
     * forward 0 and right 0.1, so RIGHT. Speeds at or below about 0.0032 (squared threshold 1e-5)
     * count as idle.
     */
    static GuardMovementPose classify(double motionX, double motionZ, float bodyYaw, boolean onGround, float limbSwingAmount) {
        if (!onGround) return FALL;
        if (!Double.isFinite(motionX) || !Double.isFinite(motionZ)
                || !Float.isFinite(bodyYaw) || !Float.isFinite(limbSwingAmount))
            return IDLE;
        double horizontalDistanceSquared = motionX * motionX + motionZ * motionZ;
        if (limbSwingAmount <= 0.01F || horizontalDistanceSquared <= MOVEMENT_EPSILON_SQUARED) return IDLE;

        double yaw = Math.toRadians(bodyYaw);
        double forward = motionX * -Math.sin(yaw) + motionZ * Math.cos(yaw);
        double right = motionX * -Math.cos(yaw) + motionZ * -Math.sin(yaw);
        if (Math.abs(forward) >= Math.abs(right)) return forward >= 0.0D ? FORWARD : BACKWARD;
        return right >= 0.0D ? RIGHT : LEFT;
    }
}
