// Stand-in for Minecraft's net.minecraft.client.Camera: only the members the mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    protected Vec3 position = new Vec3(0.0, 0.0, 0.0);
    protected float xRot, yRot;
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
