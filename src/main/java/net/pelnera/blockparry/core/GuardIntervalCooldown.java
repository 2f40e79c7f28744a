/*
 * Turns a seconds setting into ticks at 20 per second and counts the ticks left after an exit.
 */
package net.pelnera.blockparry.core;

/**
 * Converts and evaluates a cooldown measured in seconds from the last guard exit time.
 */
public final class GuardIntervalCooldown {
    private GuardIntervalCooldown() {
    }

    public static int ticks(Number seconds) {
        if (seconds == null || !Double.isFinite(seconds.doubleValue())) return 0;
        return Math.max(0, (int) Math.round(seconds.doubleValue() * 20.0D));
    }

    public static boolean active(long now, long lastExitTime, Number seconds) {
        return remaining(now, lastExitTime, seconds) > 0;
    }

    public static int remaining(long now, long lastExitTime, Number seconds) {
        int duration = ticks(seconds);
        // No recorded exit (zero or less) or a zero duration means inactive, and a clock behind
        // the exit returns the full duration. Example: 1.5 s is 30 ticks, so exit 100 and now 110
        // leave 20.
        if (lastExitTime <= 0L || duration <= 0) return 0;
        long elapsed = now - lastExitTime;
        if (elapsed < 0L) return duration;
        return (int) Math.max(0L, duration - elapsed);
    }
}
