package net.pelnera.blockparry.core;

import net.pelnera.blockparry.capability.IGuardData;

public final class GuardStaminaRecovery {
    private GuardStaminaRecovery() {}

    /**
     * Recovers guard stamina based on elapsed server time.
     * The delay starts only after blocking ends; recovery is counted from the later
     * of the last update and the end of the delay.
     */
    public static void advance(IGuardData data, long now, int delayTicks, double percentPerSecond, double minimumPerSecond) {
        // While blocking, only the update time advances, so no elapsed time is recovered.
        if (data.isBlocking()) {
            data.setLastStaminaUpdateTime(now);
            return;
        }

        // At full stamina, the regeneration start is cleared so the next loss schedules a fresh
        // delay.
        if (data.getCurrentBlockToughness() >= data.getMaxBlockToughness()) {
            if (data.getRegenStartTime() != 0L)
                data.setRegenStartTime(0L);
            data.setLastStaminaUpdateTime(now);
            return;
        }

        // A value of 0 or less means unscheduled. Math.max(1) keeps a scheduled start from reading
        // as unscheduled when now + delay is 0 or less.
        if (data.getRegenStartTime() <= 0L)
            data.setRegenStartTime(Math.max(1L, now + Math.max(0, delayTicks)));

        long eligible = data.getRegenStartTime();
        long last = data.getLastStaminaUpdateTime();
        // A missing or future last update is treated as now, so nothing is recovered on this call.
        if (last <= 0L || last > now) last = now;
        // Example: eligible 100, last 90, now 130 gives 30 recoverable ticks.
        long ticks = Math.max(0L, now - Math.max(last, eligible));
        // The rate is per second. With a maximum of 20 at 5%, the rate is 1.0/s unless the minimum
        // is higher. At 20 ticks per second, 30 ticks recover 1.5.
        double rate = Math.max(minimumPerSecond, data.getMaxBlockToughness() * percentPerSecond / 100.0D);
        if (ticks > 0L && Double.isFinite(rate) && rate > 0.0D) {
            data.setCurrentBlockToughness(Math.min(data.getMaxBlockToughness(),
                    data.getCurrentBlockToughness() + (float) (ticks * rate / 20.0D)));
            // Once fully recovered, the regeneration start time is cleared.
            if (data.getCurrentBlockToughness() >= data.getMaxBlockToughness())
                data.setRegenStartTime(0L);
        }
        data.setLastStaminaUpdateTime(now);
    }
}
