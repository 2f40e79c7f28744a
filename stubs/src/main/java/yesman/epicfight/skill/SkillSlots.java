// Stand-in for Epic Fight's yesman.epicfight.skill.SkillSlots: the player's skill slots.
package yesman.epicfight.skill;

public final class SkillSlots {
    public static final int BASIC_ATTACK = 0, GUARD = 1;
}
