// Stand-in for Minecraft's net.minecraft.world.entity.Mob: only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final PathNavigation navigation = new PathNavigation(this);
    protected boolean noAi;
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public PathNavigation getNavigation() { return navigation; }
    public void addAdditionalSaveData(CompoundTag tag) {
        if (noAi) tag.putBoolean("NoAI", true);
    }
}
