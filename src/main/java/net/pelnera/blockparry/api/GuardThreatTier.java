/*
 * Orders threat tiers by numeric id, maps ids back to tiers and picks the lesser of two.
 */
package net.pelnera.blockparry.api;

/** Hostile-entity threat classification. */
public enum GuardThreatTier {
    NORMAL(0),
    ELITE(1),
    BOSS(2);

    public final int id;

    GuardThreatTier(int id) {
        this.id = id;
    }

    public static GuardThreatTier byId(int id) {
        // Any id other than 1 or 2, including negatives, falls back to NORMAL.
        if (id == BOSS.id) return BOSS;
        if (id == ELITE.id) return ELITE;
        return NORMAL;
    }

    public static GuardThreatTier lower(GuardThreatTier first, GuardThreatTier second) {
        return first.id <= second.id ? first : second;
    }
}
