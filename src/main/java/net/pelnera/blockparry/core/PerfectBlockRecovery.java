/*
 * Timing for the recovery pose after a successful perfect block: up to 0.25 s of authored motion,
 * a 0.30 s hold of the final pose, then a 0.10 s blend out, 0.65 s in total.
 */
package net.pelnera.blockparry.core;

public final class PerfectBlockRecovery {
    public static final float FINAL_POSE_HOLD_SECONDS = 0.30F;
    public static final float BLEND_OUT_SECONDS = 0.10F;
    private static final float MAX_AUTHORED_MOTION_SECONDS = 0.25F;

    private PerfectBlockRecovery() {
    }

    public static float durationSeconds() {
        return holdEndSeconds() + BLEND_OUT_SECONDS;
    }

    // Authored motion length plus the final pose hold.
    public static float holdEndSeconds() {
        return MAX_AUTHORED_MOTION_SECONDS + FINAL_POSE_HOLD_SECONDS;
    }

    public static int ticks() {
        // 0.65 s times 20 ticks per second gives 13 ticks. The small epsilon stops float error
        // such as 13.0000005 from rounding up to 14, and the result is never below one tick.
        return Math.max(1, (int) Math.ceil(durationSeconds() * 20.0F - 1.0E-5F));
    }

    public static long durationNanos() {
        return (long) (durationSeconds() * 1_000_000_000L);
    }

    public static boolean isSuccess(GuardPoseReaction reaction) {
        return reaction == GuardPoseReaction.PERFECT_BLOCK_SUCCESS_LIGHT
                || reaction == GuardPoseReaction.PERFECT_BLOCK_SUCCESS_HEAVY;
    }

    /**
     * Full weight through the hold, then a linear fall to zero over the blend out. For
     * animationSeconds 0.2, the hold ends at max(0.2, 0.25) + 0.30 = 0.55 and the weight at 0.60 s
     * is (0.65 − 0.60) / 0.10 = 0.5. Non-finite or negative inputs give 0.
     */
    public static float successWeight(float animationSeconds, float elapsedSeconds) {
        if (!Float.isFinite(animationSeconds)
                || !Float.isFinite(elapsedSeconds)
                || animationSeconds < 0.0F
                || elapsedSeconds < 0.0F) {
            return 0.0F;
        }
        float holdEnd = Math.max(animationSeconds, MAX_AUTHORED_MOTION_SECONDS) + FINAL_POSE_HOLD_SECONDS;
        if (elapsedSeconds <= holdEnd) {
            return 1.0F;
        }
        float end = holdEnd + BLEND_OUT_SECONDS;
        if (elapsedSeconds >= end) {
            return 0.0F;
        }
        return (end - elapsedSeconds) / BLEND_OUT_SECONDS;
    }

    /**
     * An end of zero or less means no recovery is running.
     */
    public static boolean active(long now, long end) {
        return end > 0L && now < end;
    }
}
