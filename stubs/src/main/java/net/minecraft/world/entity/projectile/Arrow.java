// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow: flies by its motion and hurts the first living entity in its path for its speed times its base damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    protected double baseDamage = 2.0D;
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }
    @Override public void tick() {
        super.tick();
        // Minecraft moves arrows on the client too and stops them at blocks; this stub moves them
        // only on a server level and never checks blocks.
        if (!(level instanceof ServerLevel server) || isRemoved()) return;
        Vec3 from = position(), motion = getDeltaMovement();
        for (Entity entity : server.getAllEntities()) {
            if (entity instanceof LivingEntity target && target != owner && target.isAlive() && crosses(from, motion, target)) {
                onHitEntity(target);
                return;
            }
        }
        setPos(from.x + motion.x, from.y + motion.y, from.z + motion.z);
        setDeltaMovement(motion.x * 0.99D, motion.y * 0.99D - 0.05D, motion.z * 0.99D);
    }
    /** Whether this tick's path passes within reach of the target's body. */
    protected boolean crosses(Vec3 from, Vec3 motion, LivingEntity target) {
        Vec3 to = new Vec3(target.getX(), target.getY() + target.getBbHeight() / 2.0D, target.getZ()).subtract(from);
        double t = motion.lengthSqr() < 1.0E-9D ? 0.0D : Math.max(0.0D, Math.min(1.0D, to.dot(motion) / motion.lengthSqr()));
        Vec3 gap = to.subtract(motion.scale(t));
        return gap.x * gap.x + gap.z * gap.z <= 0.3D && Math.abs(gap.y) <= target.getBbHeight() / 2.0D + 0.25D;
    }
    protected void onHitEntity(LivingEntity target) {
        int damage = (int) Math.ceil(Math.sqrt(getDeltaMovement().lengthSqr()) * baseDamage);
        if (target.hurt(level.damageSources().arrow(this, owner == null ? this : owner), damage)) discard();
        else setDeltaMovement(getDeltaMovement().scale(-0.1D));
    }
}
