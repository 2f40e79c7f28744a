// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: only the members the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    protected Entity owner;
    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    public void setOwner(Entity owner) { this.owner = owner; }
    public Entity getOwner() { return owner; }
}
