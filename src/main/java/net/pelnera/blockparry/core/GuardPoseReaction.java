/*
 * Gives each pose reaction a fixed integer id; fromId returns the matching constant and NONE for
 * any unknown id.
 */
package net.pelnera.blockparry.core;

public enum GuardPoseReaction {
    NONE(0),
    IMPACT_LIGHT(1),
    IMPACT_HEAVY(2),
    PERFECT_BLOCK_SUCCESS_LIGHT(3),
    PERFECT_BLOCK_SUCCESS_HEAVY(4);

    public final int id;

    GuardPoseReaction(int id) {
        this.id = id;
    }

    public static GuardPoseReaction fromId(int id) {
        for (GuardPoseReaction reaction : values())
            if (reaction.id == id) return reaction;
        return NONE;
    }
}
