// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: a mob's walk target, walked straight at the mob's movement speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected Vec3 target;
    protected double speed;
    public PathNavigation(Mob mob) { this.mob = mob; }
    public boolean moveTo(Entity entity, double speed) { target = entity.position(); this.speed = speed; return true; }
    public void stop() { target = null; }
    /** One step towards the target; arriving ends the walk. */
    public void tick() {
        if (target == null) return;
        // No collision here, so the mob walks through blocks; Minecraft pathfinds around them.
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ(), distance = Math.sqrt(dx * dx + dz * dz);
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed;
        if (distance <= step) { mob.setPos(target.x, mob.getY(), target.z); target = null; }
        else mob.setPos(mob.getX() + dx / distance * step, mob.getY(), mob.getZ() + dz / distance * step);
    }
}
