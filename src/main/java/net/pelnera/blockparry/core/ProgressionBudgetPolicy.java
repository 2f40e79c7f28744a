/*
 * Turns guard-progression tuning values into the per-hit cap, bucket capacities and per-tick
 * refill rates that the ledger consumes, treating any non-finite or non-positive input as zero.
 */
package net.pelnera.blockparry.core;

public final class ProgressionBudgetPolicy
{
    private ProgressionBudgetPolicy() {}

    /**
     * Every field is sanitized again, so all limits are finite and at least 0; a zero cap or
     * capacity makes the ledger grant nothing.
     */
    public static final class Limits
    {
        public final float perHitCap;
        public final float sourceCapacity;
        public final float sourceRefillPerTick;
        public final float globalCapacity;
        public final float globalRefillPerTick;

        public Limits(float perHitCap, float sourceCapacity, float sourceRefillPerTick,
                      float globalCapacity, float globalRefillPerTick)
        {
            this.perHitCap = sanitize(perHitCap);
            this.sourceCapacity = sanitize(sourceCapacity);
            this.sourceRefillPerTick = sanitize(sourceRefillPerTick);
            this.globalCapacity = sanitize(globalCapacity);
            this.globalRefillPerTick = sanitize(globalRefillPerTick);
        }
    }

    /**
     * The reduction unit is the threshold times the clamped maximum reduction, and each capacity
     * is that unit times its burst count; for example, threshold 10, maximumReduction 0.5 and
     * sourceBurstThresholds 4 give unit 5 and source capacity 20.
     */
    public static Limits create(float eligibilityThreshold, float actualReductionAtThreshold,
                                float maximumReduction, float perHitCapMultiplier,
                                float sourceBurstThresholds, float sourceRefillSecondsPerThreshold,
                                float globalBurstThresholds, float globalRefillSecondsPerThreshold)
    {
        float threshold = sanitize(eligibilityThreshold);
        float reductionUnit = threshold * clamp01(maximumReduction);
        float perHitCap = threshold * clamp01(actualReductionAtThreshold) * sanitize(perHitCapMultiplier);
        float sourceCapacity = reductionUnit * sanitize(sourceBurstThresholds);
        float globalCapacity = reductionUnit * sanitize(globalBurstThresholds);
        float sourceRefill = refillPerTick(reductionUnit, sourceRefillSecondsPerThreshold);
        float globalRefill = refillPerTick(reductionUnit, globalRefillSecondsPerThreshold);
        return new Limits(perHitCap, sourceCapacity, sourceRefill, globalCapacity, globalRefill);
    }

    /**
     * Converts the seconds needed to refill one unit into an amount per tick at 20 ticks per
     * second, so unit 5 over 30 seconds gives 5/600 per tick; a non-positive or non-finite time
     * disables refill.
     */
    private static float refillPerTick(float reductionUnit, float secondsPerUnit)
    {
        if (!Float.isFinite(secondsPerUnit) || secondsPerUnit <= 0f) return 0f;
        return reductionUnit / (secondsPerUnit * 20f);
    }

    private static float clamp01(float value)
    {
        return Math.max(0f, Math.min(1f, sanitize(value)));
    }

    private static float sanitize(float value)
    {
        return Float.isFinite(value) && value > 0f ? value : 0f;
    }
}
