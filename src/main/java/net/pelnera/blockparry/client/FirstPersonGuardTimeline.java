/*
 * Moves first person guard progress linearly toward 1 when active or toward 0 when not, taking
 * time in proportion to the distance still to cover.
 */
package net.pelnera.blockparry.client;

/**
 * 一人称ガードアイテムを速度変化なしで出し入れする線形アニメーション。
 */
public final class FirstPersonGuardTimeline
{
    public static final long ENTER_NANOS = 166_670_000L;
    public static final long EXIT_NANOS = 166_670_000L;

    private FirstPersonGuardTimeline() {}

    public static float transition(float start, boolean active, long elapsedNanos)
    {
        float target = active ? 1.0f : 0.0f;
        float distance = Math.abs(target - start);
        if (distance <= 0.0f) return target;
        long baseDuration = active ? ENTER_NANOS : EXIT_NANOS;
        // Duration scales with the remaining distance: going active from 0.5 takes about 83.3 ms,
        // so after 41.7 ms the progress is 0.75.
        float duration = baseDuration * distance;
        float linear = clamp(elapsedNanos / duration);
        return clamp(start + (target - start) * linear);
    }

    private static float clamp(float value)
    {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
