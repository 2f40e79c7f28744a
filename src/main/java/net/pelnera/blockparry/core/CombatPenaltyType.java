package net.pelnera.blockparry.core;

/**
 * Cause of a combat action penalty, identified by a numeric id.
 */
public enum CombatPenaltyType {
    NONE(0),
    GUARD_BREAK(1),
    PERFECT_BLOCK_STAGGER(2);

    public final int id;

    CombatPenaltyType(int id) {
        this.id = id;
    }

    /**
     * Unknown ids fall back to NONE instead of throwing.
     */
    public static CombatPenaltyType fromId(int id) {
        for (CombatPenaltyType type : values()) {
            if (type.id == id) return type;
        }
        return NONE;
    }
}
