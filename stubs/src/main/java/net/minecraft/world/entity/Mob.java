// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a mob with AI (off with NoAI) that faces its target, walks to it and hits it when in reach (MeleeAttackGoal's part).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final PathNavigation navigation = new PathNavigation(this);
    protected boolean noAi;
    protected LivingEntity target;
    protected int attackCooldown;
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public PathNavigation getNavigation() { return navigation; }
    public void setTarget(LivingEntity target) { this.target = target; }
    @Override public void tick() {
        super.tick();
        if (noAi || level.isClientSide || target == null || !target.isAlive() || target.level() != level) return;
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        yBodyRot = getYRot();
        if (dx * dx + dz * dz > 4.0D) navigation.moveTo(target, 1.0D);
        else navigation.stop();
        navigation.tick();
        if (attackCooldown > 0) attackCooldown--;
        else if (dx * dx + dz * dz <= 4.0D && Math.abs(target.getY() - getY()) < 2.0D) {
            attackCooldown = 20;
            swing(InteractionHand.MAIN_HAND);
            doHurtTarget(target);
        }
    }
    /** Hits with the mob's attack damage attribute as a mob attack. */
    public boolean doHurtTarget(Entity target) {
        // Minecraft also adds enchantment damage, attack knockback and fire; this stub uses the
        // attribute alone.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target instanceof LivingEntity living && living.hurt(level.damageSources().mobAttack(this), damage);
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (noAi) tag.putBoolean("NoAI", true);
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
    }
}
