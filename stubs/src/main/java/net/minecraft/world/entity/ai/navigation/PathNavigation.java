// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: a mob's current walk target.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected Vec3 target;
    public PathNavigation(Mob mob) { this.mob = mob; }
    public void stop() { target = null; }
}
