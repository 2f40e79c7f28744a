package net.pelnera.blockparry.client;

/** Implemented by the camera to offset its position for the authored first-person guard animations. */
public interface GuardCameraMover {
    /**
     * Receives offsets that GuardBreakScreenEffects has already reordered and negated.
     */
    void solsblockparry$moveGuardCamera(double x, double y, double z);
}
