/*
 * Rate-limits progression credit with token buckets: one bucket for each pair of source UUID and
 * source type, and one shared bucket for each type. grant prunes stale or excess source buckets,
 * creates missing buckets full and refills both by elapsed ticks. It then grants the smallest of
 * the request, the per-hit cap and the two balances, and deducts that amount from both. A threat
 * tier is stored beside each source bucket under the same key and is removed whenever its bucket
 * is. Saved data keeps only the most recently used sources, and loading merges duplicate records
 * toward the smaller balance and lower tier.
 */
package net.pelnera.blockparry.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.pelnera.blockparry.api.GuardThreatTier;

public final class ProgressionBudgetLedger
{
    /**
     * Outcome of one grant call; the two remaining values are balances after the granted amount
     * was deducted, and granted is zero whenever the inputs are rejected.
     */
    public static final class CreditResult
    {
        public final float requested;
        public final float granted;
        public final float perHitCap;
        public final float sourceRemaining;
        public final float globalRemaining;

        CreditResult(float requested, float granted, float perHitCap, float sourceRemaining, float globalRemaining)
        {
            this.requested = requested; this.granted = granted; this.perHitCap = perHitCap;
            this.sourceRemaining = sourceRemaining; this.globalRemaining = globalRemaining;
        }
    }

    private static final int NBT_VERSION = 2;
    /**
     * Upper bound on tracked sources: it caps the configured maximum in grant and the number of
     * source records written or read in saved data.
     */
    private static final int HARD_PERSISTED_SOURCE_LIMIT = 512;
    /**
     * Ceiling that safe applies to every request and balance.
     */
    private static final float MAX_SAFE_VALUE = 1.0E9F;

    private final Map<SourceKey, Bucket> sources = new HashMap<>();
    /**
     * Keyed like sources; an entry exists only while its source bucket does, except for records
     * loaded without a tier, which have none until the next grant for that key.
     */
    private final Map<SourceKey, GuardThreatTier> sourceThreatTiers = new HashMap<>();
    /**
     * Shared pool per source type, created on the first grant for that type and left alone by
     * prune.
     */
    private final EnumMap<ProgressionSourceType, Bucket> globals = new EnumMap<>(ProgressionSourceType.class);

    /**
     * Overload that records NORMAL as the tier when a source is seen for the first time.
     */
    public CreditResult grant(UUID rawSourceId, ProgressionSourceType type, float requested,
                              ProgressionBudgetPolicy.Limits limits, long gameTime,
                              int configuredMaximumSources, long expiryTicks)
    {
        return grant(rawSourceId, type, requested, limits, GuardThreatTier.NORMAL,
                gameTime, configuredMaximumSources, expiryTicks);
    }

    public CreditResult grant(UUID rawSourceId, ProgressionSourceType type, float requested,
                              ProgressionBudgetPolicy.Limits limits, GuardThreatTier proposedTier,
                              long gameTime, int configuredMaximumSources, long expiryTicks)
    {
        // Missing identity or limits grant nothing and leave all state untouched.
        if (rawSourceId == null || type == null || limits == null)
            return new CreditResult(safe(requested), 0f, 0f, 0f, 0f);
        float request = safe(requested);
        // A non-positive request or any zero limit also grants nothing, and returns before pruning
        // or creating buckets.
        if (request <= 0f || limits.perHitCap <= 0f || limits.sourceCapacity <= 0f || limits.globalCapacity <= 0f)
            return new CreditResult(request, 0f, limits.perHitCap, 0f, 0f);

        // Clamps the configured count to the range 1 to 512, so 0 becomes 1 and 1000 becomes 512.
        int maximum = Math.max(1, Math.min(HARD_PERSISTED_SOURCE_LIMIT, configuredMaximumSources));
        // Pruning runs before the lookup, so an expired record for this key is dropped and
        // recreated full instead of being refilled; a negative expiry becomes 0, which disables
        // age expiry.
        prune(gameTime, Math.max(0L, expiryTicks), maximum);
        SourceKey key = new SourceKey(rawSourceId, type);
        Bucket source = sources.get(key);
        if (source == null)
        {
            while (sources.size() >= maximum) hardEvictOldest();
            // New sources start full, so a first hit can draw on the whole source capacity,
            // subject to the per-hit cap.
            source = Bucket.full(limits.sourceCapacity, gameTime);
            sources.put(key, source);
            sourceThreatTiers.put(key, safeTier(proposedTier));
        }
        else if (!sourceThreatTiers.containsKey(key))
            // Records loaded without a tier take the tier resolved from the current combat snapshot.
            sourceThreatTiers.put(key, safeTier(proposedTier));
        Bucket global = globals.get(type);
        if (global == null)
        {
            global = Bucket.full(limits.globalCapacity, gameTime);
            globals.put(type, global);
        }
        // Both buckets catch up on the ticks elapsed since their last refill before their balances
        // are read.
        source.refill(gameTime, limits.sourceCapacity, limits.sourceRefillPerTick);
        global.refill(gameTime, limits.globalCapacity, limits.globalRefillPerTick);
        // Max keeps lastUsedTime from moving backwards when the game clock is earlier than the
        // stored time.
        source.lastUsedTime = Math.max(source.lastUsedTime, gameTime);

        // Example: request 5, perHitCap 3, source balance 2 and global balance 10 grant 2, leaving
        // source 0 and global 8.
        float granted = Math.min(request, limits.perHitCap);
        granted = Math.min(granted, source.balance);
        granted = Math.min(granted, global.balance);
        granted = safe(granted);
        source.balance = safe(source.balance - granted);
        global.balance = safe(global.balance - granted);
        return new CreditResult(request, granted, limits.perHitCap, source.balance, global.balance);
    }

    /**
     * A type that was never granted reads as full and no bucket is created; an existing bucket is
     * refilled in place, which advances its refill time.
     */
    public PoolSnapshot globalSnapshot(ProgressionSourceType type, ProgressionBudgetPolicy.Limits limits, long gameTime)
    {
        Bucket global = globals.get(type);
        if (global == null) return new PoolSnapshot(limits.globalCapacity, limits.globalCapacity);
        global.refill(gameTime, limits.globalCapacity, limits.globalRefillPerTick);
        return new PoolSnapshot(global.balance, limits.globalCapacity);
    }

    public int sourceCount()
    {
        return sources.size();
    }

    /**
     * Returns null for null arguments or for a key with no recorded tier.
     */
    public GuardThreatTier getAssignedThreatTier(UUID rawSourceId, ProgressionSourceType type)
    {
        if (rawSourceId == null || type == null) return null;
        return sourceThreatTiers.get(new SourceKey(rawSourceId, type));
    }

    public void clear()
    {
        sources.clear();
        sourceThreatTiers.clear();
        globals.clear();
    }

    /**
     * Copies by round-tripping through serializeNBT, so the copy holds at most the 512 most
     * recently used sources and shares no Bucket objects with the other ledger.
     */
    public void copyFrom(ProgressionBudgetLedger other)
    {
        clear();
        if (other != null) deserializeNBT(other.serializeNBT());
    }

    public CompoundTag serializeNBT()
    {
        CompoundTag root = new CompoundTag();
        root.putInt("Version", NBT_VERSION);
        ListTag sourceList = new ListTag();
        List<Map.Entry<SourceKey, Bucket>> entries = new ArrayList<>(sources.entrySet());
        // Sorted oldest first, so the window from start to the end keeps the 512 most recently
        // used sources.
        entries.sort(Comparator.comparingLong(entry -> entry.getValue().lastUsedTime));
        int start = Math.max(0, entries.size() - HARD_PERSISTED_SOURCE_LIMIT);
        for (int index = start; index < entries.size(); index++)
        {
            Map.Entry<SourceKey, Bucket> entry = entries.get(index);
            CompoundTag tag = entry.getValue().serializeNBT();
            tag.putLong("SourceMost", entry.getKey().sourceId.getMostSignificantBits());
            tag.putLong("SourceLeast", entry.getKey().sourceId.getLeastSignificantBits());
            tag.putInt("Type", entry.getKey().type.id);
            GuardThreatTier tier = sourceThreatTiers.get(entry.getKey());
            // The tier is optional in each record; a source loaded without one stays untiered
            // until grant assigns a tier.
            if (tier != null) tag.putInt("ThreatTier", tier.id);
            sourceList.add(tag);
        }
        root.put("Sources", sourceList);
        ListTag globalList = new ListTag();
        for (Map.Entry<ProgressionSourceType, Bucket> entry : globals.entrySet())
        {
            CompoundTag tag = entry.getValue().serializeNBT();
            tag.putInt("Type", entry.getKey().id);
            globalList.add(tag);
        }
        root.put("Globals", globalList);
        return root;
    }

    public void deserializeNBT(CompoundTag root)
    {
        // Replaces all current state; a null root leaves the ledger empty.
        clear();
        if (root == null) return;
        ListTag sourceList = root.getList("Sources", Tag.TAG_COMPOUND);
        // Only the last 512 records are read, which matches the newest-last order that
        // serializeNBT writes.
        int start = Math.max(0, sourceList.size() - HARD_PERSISTED_SOURCE_LIMIT);
        for (int index = start; index < sourceList.size(); index++)
        {
            CompoundTag tag = sourceList.getCompound(index);
            UUID source = new UUID(tag.getLong("SourceMost"), tag.getLong("SourceLeast"));
            // Unknown type ids load as PVE through byId, so such a record can land on an existing
            // PVE key and take the merge branch.
            ProgressionSourceType type = ProgressionSourceType.byId(tag.getInt("Type"));
            SourceKey key = new SourceKey(source, type);
            Bucket incoming = Bucket.deserializeNBT(tag);
            Bucket existing = sources.get(key);
            GuardThreatTier incomingTier = tag.contains("ThreatTier", Tag.TAG_INT)
                    ? GuardThreatTier.byId(tag.getInt("ThreatTier")) : null;
            if (existing == null)
            {
                sources.put(key, incoming);
                if (incomingTier != null) sourceThreatTiers.put(key, incomingTier);
            }
            else
            {
                // Duplicate keys within one payload merge conservatively: the smaller balance and
                // the later times win, and the lower of the two tiers is kept.
                existing.mergeConservatively(incoming);
                GuardThreatTier existingTier = sourceThreatTiers.get(key);
                if (incomingTier != null)
                    sourceThreatTiers.put(key, existingTier == null
                            ? incomingTier : GuardThreatTier.lower(existingTier, incomingTier));
            }
        }
        // Global pools merge duplicate types the same way, and their count is not limited.
        ListTag globalList = root.getList("Globals", Tag.TAG_COMPOUND);
        for (int index = 0; index < globalList.size(); index++)
        {
            CompoundTag tag = globalList.getCompound(index);
            ProgressionSourceType type = ProgressionSourceType.byId(tag.getInt("Type"));
            Bucket incoming = Bucket.deserializeNBT(tag);
            Bucket existing = globals.get(type);
            if (existing == null) globals.put(type, incoming);
            else existing.mergeConservatively(incoming);
        }
    }

    /**
     * Drops sources unused for more than maximumAgeTicks, where 0 disables age expiry, then evicts
     * least recently used entries until at most maximum remain.
     */
    private void prune(long gameTime, long maximumAgeTicks, int maximum)
    {
        if (maximumAgeTicks > 0L)
        {
            List<SourceKey> expired = new ArrayList<>();
            for (Map.Entry<SourceKey, Bucket> entry : sources.entrySet())
                if (elapsed(gameTime, entry.getValue().lastUsedTime) > maximumAgeTicks) expired.add(entry.getKey());
            for (SourceKey key : expired)
            {
                sources.remove(key);
                sourceThreatTiers.remove(key);
            }
        }
        while (sources.size() > maximum) hardEvictOldest();
    }

    /**
     * Scans linearly for the smallest lastUsedTime; ties go to the key that compareTo orders
     * first, so which entry is evicted does not depend on HashMap iteration order.
     */
    private void hardEvictOldest()
    {
        SourceKey oldest = null;
        long oldestTime = Long.MAX_VALUE;
        for (Map.Entry<SourceKey, Bucket> entry : sources.entrySet())
        {
            long used = entry.getValue().lastUsedTime;
            if (oldest == null || used < oldestTime ||
                    (used == oldestTime && entry.getKey().compareTo(oldest) < 0))
            { oldest = entry.getKey(); oldestTime = used; }
        }
        if (oldest != null)
        {
            sources.remove(oldest);
            sourceThreatTiers.remove(oldest);
        }
    }

    private static long elapsed(long now, long before)
    {
        return now >= before ? now - before : 0L;
    }

    /**
     * Maps NaN and infinities to 0 and clamps every other value into the range from 0 to
     * MAX_SAFE_VALUE.
     */
    private static float safe(float value)
    {
        if (!Float.isFinite(value)) return 0f;
        return Math.max(0f, Math.min(MAX_SAFE_VALUE, value));
    }

    private static GuardThreatTier safeTier(GuardThreatTier tier)
    {
        return tier == null ? GuardThreatTier.NORMAL : tier;
    }

    public static final class PoolSnapshot
    {
        public final float remaining;
        public final float capacity;

        PoolSnapshot(float remaining, float capacity)
        {
            this.remaining = remaining;
            this.capacity = capacity;
        }
    }

    /**
     * Identity of one tracked source; equality uses both the UUID and the type, so the same entity
     * gets separate PVE and PVP buckets.
     */
    private static final class SourceKey implements Comparable<SourceKey>
    {
        final UUID sourceId;
        final ProgressionSourceType type;

        SourceKey(UUID sourceId, ProgressionSourceType type)
        {
            this.sourceId = sourceId;
            this.type = type;
        }

        @Override public boolean equals(Object other)
        {
            if (this == other) return true;
            if (!(other instanceof SourceKey key)) return false;
            return sourceId.equals(key.sourceId) && type == key.type;
        }

        @Override public int hashCode()
        {
            return 31 * sourceId.hashCode() + type.hashCode();
        }

        /**
         * Total order by type id, then by the UUID's high bits and low bits; in this class it is
         * used only to break eviction ties.
         */
        @Override public int compareTo(SourceKey other)
        {
            int typeCompare = Integer.compare(type.id, other.type.id);
            if (typeCompare != 0) return typeCompare;
            int most = Long.compare(sourceId.getMostSignificantBits(), other.sourceId.getMostSignificantBits());
            return most != 0 ? most : Long.compare(sourceId.getLeastSignificantBits(),
                    other.sourceId.getLeastSignificantBits());
        }
    }

    /**
     * Token bucket state: balance is the spendable amount, lastRefillTime marks how far refill has
     * been applied, and lastUsedTime drives expiry, eviction and save order.
     */
    private static final class Bucket
    {
        float balance;
        long lastRefillTime;
        long lastUsedTime;

        static Bucket full(float capacity, long gameTime)
        {
            Bucket bucket = new Bucket();
            bucket.balance = safe(capacity);
            bucket.lastRefillTime = Math.max(0L, gameTime);
            bucket.lastUsedTime = Math.max(0L, gameTime);
            return bucket;
        }

        /**
         * Adds refillPerTick for each tick since lastRefillTime, capped at capacity; for example,
         * balance 1 with capacity 10 and rate 0.5 reaches 3 after 4 ticks.
         */
        void refill(long gameTime, float capacity, float refillPerTick)
        {
            long now = Math.max(0L, gameTime);
            float maximum = safe(capacity);
            // Clamping first means a lowered capacity trims an existing balance even when no time
            // has passed.
            balance = Math.min(balance, maximum);
            // If the clock went backwards, only the reference time is reset, so later refills
            // count from the new time and the gap earns no credit.
            if (now < lastRefillTime)
            {
                lastRefillTime = now;
                return;
            }
            long delta = now - lastRefillTime;
            if (delta > 0L && refillPerTick > 0f)
            {
                // Double arithmetic keeps a large tick delta times the rate from losing precision
                // before the cap applies.
                double refilled = balance + delta * (double) refillPerTick;
                balance = (float) Math.min(maximum, refilled);
            }
            lastRefillTime = now;
        }

        CompoundTag serializeNBT()
        {
            CompoundTag tag = new CompoundTag();
            tag.putFloat("Balance", safe(balance));
            tag.putLong("LastRefill", Math.max(0L, lastRefillTime));
            tag.putLong("LastUsed", Math.max(0L, lastUsedTime));
            return tag;
        }

        static Bucket deserializeNBT(CompoundTag tag)
        {
            Bucket bucket = new Bucket();
            bucket.balance = safe(tag.getFloat("Balance"));
            bucket.lastRefillTime = Math.max(0L, tag.getLong("LastRefill"));
            bucket.lastUsedTime = Math.max(0L, tag.getLong("LastUsed"));
            return bucket;
        }

        /**
         * Keeps whichever value is more restrictive, so merging two copies of a bucket never
         * raises its balance.
         */
        void mergeConservatively(Bucket other)
        {
            balance = Math.min(balance, other.balance);
            lastRefillTime = Math.max(lastRefillTime, other.lastRefillTime);
            lastUsedTime = Math.max(lastUsedTime, other.lastUsedTime);
        }
    }
}
