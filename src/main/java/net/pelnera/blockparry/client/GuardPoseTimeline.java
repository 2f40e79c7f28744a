/*
 * Moves a guard pose weight toward 1 or 0 at a fixed rate, so a full swing takes ENTER_NANOS or
 * EXIT_NANOS and a partial swing takes proportionally less.
 */
package net.pelnera.blockparry.client;

public final class GuardPoseTimeline {
    public static final long ENTER_NANOS = 166_670_000L;
    public static final long EXIT_NANOS = 166_670_000L;

    private GuardPoseTimeline() {
    }

    public static float transition(float start, boolean active, long elapsedNanos) {
        float end = active ? 1.0f : 0.0f;
        float distance = Math.abs(end - start);
        if (distance <= 0.0f)
            return end;
        long duration = active ? ENTER_NANOS : EXIT_NANOS;
        // Dividing by duration times distance keeps the speed constant: from 0.5 toward 1,
        // 83_335_000 ns gives progress 1 and the result is 1.
        float progress = elapsedNanos / (duration * distance);
        return clamp(start + (end - start) * clamp(progress));
    }

    private static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
