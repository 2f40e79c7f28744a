// Stand-in for Epic Fight's yesman.epicfight.world.entity.eventlistener.SkillExecuteEvent: whether a skill and the player's state allow its execution.
package yesman.epicfight.world.entity.eventlistener;

public class SkillExecuteEvent {
    protected boolean skillExecutable = true, stateExecutable = true, canceled;

    public void setSkillExecutable(boolean executable) { skillExecutable = executable; }
    public void setStateExecutable(boolean executable) { stateExecutable = executable; }
    public boolean isExecutable() { return skillExecutable && stateExecutable; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
    public boolean isCanceled() { return canceled; }
}
