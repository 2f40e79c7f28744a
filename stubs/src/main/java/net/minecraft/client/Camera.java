// Stand-in for Minecraft's net.minecraft.client.Camera: where the frame looks from: position and angles.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    protected Vec3 position = new Vec3(0.0, 0.0, 0.0);
    protected float xRot, yRot;
    /** The roll ViewportEvent.ComputeCameraAngles left on the view. */
    public float roll;
    /** Puts the camera at the entity's eyes, looking its way; a detached camera looks from 4 blocks behind. */
    public void setup(Level level, Entity entity, boolean detached, float partialTick) {
        setAnglesInternal(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        roll = 0.0F;
        // Players get a fixed 1.62 here, unlike Minecraft, which uses the entity's eye height,
        // lower when crouching.
        double eyeHeight = entity instanceof Player ? 1.62 : entity.getBbHeight() * 0.85;
        position = new Vec3(entity.xo + (entity.getX() - entity.xo) * partialTick,
                entity.yo + (entity.getY() - entity.yo) * partialTick + eyeHeight, entity.zo + (entity.getZ() - entity.zo) * partialTick);
        // The camera is always 4 blocks back here, unlike Minecraft, which moves it closer when
        // blocks are in the way.
        if (detached) move(-4.0F, 0.0F, 0.0F);
    }
    public void setAnglesInternal(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public Vec3 getPosition() { return position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    protected void move(float forward, float up, float left) {
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
        Vector3f offset = rotation.transform(new Vector3f(0, 0, 1)).mul(forward)
                .add(rotation.transform(new Vector3f(0, 1, 0)).mul(up))
                .add(rotation.transform(new Vector3f(1, 0, 0)).mul(left));
        position = new Vec3(position.x + offset.x, position.y + offset.y, position.z + offset.z);
    }
}
