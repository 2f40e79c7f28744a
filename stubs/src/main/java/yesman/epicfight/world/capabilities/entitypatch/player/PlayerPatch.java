// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch: a player's skill containers and held or charging skill.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PlayerPatch extends LivingEntityPatch {
    /** By slot (SkillSlots): the basic attack and the guard skill. */
    protected final SkillContainer[] skills = {new SkillContainer(Animations.SWORD_AUTO1), new SkillContainer(Animations.SWORD_GUARD)};
    public SkillContainer holdingSkill, chargingSkill;

    public PlayerPatch(Player original) { super(original); }

    public SkillContainer getSkill(int slot) { return skills[slot]; }
    public void resetHolding() { holdingSkill = null; }
    public void resetSkillCharging() { chargingSkill = null; }
}
