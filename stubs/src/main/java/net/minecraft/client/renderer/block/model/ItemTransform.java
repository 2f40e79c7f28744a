// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransform: only the members the mod calls.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));
    public final Vector3f rotation, translation, scale;
    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = rotation; this.translation = translation; this.scale = scale;
    }
    public void apply(boolean leftHand, PoseStack poseStack) {
        if (this == NO_TRANSFORM) return;
        float sign = leftHand ? -1.0F : 1.0F, deg = (float) Math.PI / 180.0F;
        poseStack.translate(sign * translation.x(), translation.y(), translation.z());
        poseStack.mulPose(new Quaternionf().rotationXYZ(rotation.x() * deg, sign * rotation.y() * deg, sign * rotation.z() * deg));
        poseStack.scale(scale.x(), scale.y(), scale.z());
    }
}
