// Stand-in for Epic Fight's yesman.epicfight.skill.SkillContainer: a player's skill slot; executes, holds or charges its skill on request.
package yesman.epicfight.skill;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.SkillExecuteEvent;

public class SkillContainer {
    /** What the contained skill plays when executed. */
    protected final StaticAnimation animation;

    public SkillContainer(StaticAnimation animation) { this.animation = animation; }

    /** Executes the skill if it may: its animation plays on the executor and on the clients that see it. */
    public boolean requestExecute(ServerPlayerPatch executor, Object args) {
        if (!canExecute(executor, new SkillExecuteEvent())) return false;
        executor.playAnimationSynchronized(animation, 0.0F);
        return true;
    }

    public boolean canExecute(PlayerPatch executor, SkillExecuteEvent event) {
        return executor.getOriginal().isAlive() && event.isExecutable() && !event.isCanceled();
    }

    public boolean requestHold(PlayerPatch executor, Object args) {
        if (executor.holdingSkill != null) return false;
        executor.holdingSkill = this;
        return true;
    }

    public boolean requestCharging(PlayerPatch executor, Object args) {
        if (executor.chargingSkill != null) return false;
        executor.chargingSkill = this;
        return true;
    }
}
