// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: only the members the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

/**
 * render writes only the eight corner positions of each cube, with no faces, texture coordinates,
 * normals, light, overlay or color, where Minecraft's emits a textured quad for each face;
 * packedLight, packedOverlay and color are passed along but never used.
 */
public class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    protected PartPose initialPose = PartPose.ZERO;
    protected final List<Cube> cubes;
    protected final Map<String, ModelPart> children;
    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) { this.cubes = cubes; this.children = children; }
    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }
    public void copyFrom(ModelPart part) {
        x = part.x; y = part.y; z = part.z;
        xRot = part.xRot; yRot = part.yRot; zRot = part.zRot;
    }
    public PartPose storePose() { return PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot); }
    public void loadPose(PartPose pose) {
        x = pose.x; y = pose.y; z = pose.z;
        xRot = pose.xRot; yRot = pose.yRot; zRot = pose.zRot;
    }
    public void setInitialPose(PartPose pose) { initialPose = pose; }
    public void resetPose() { loadPose(initialPose); }
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        Matrix4f pose = poseStack.last().pose();
        for (Cube cube : cubes) {
            for (int corner = 0; corner < 8; corner++) {
                Vector4f v = new Vector4f((corner & 1) == 0 ? cube.minX : cube.maxX, (corner & 2) == 0 ? cube.minY : cube.maxY,
                        (corner & 4) == 0 ? cube.minZ : cube.maxZ, 16.0F).div(16.0F);
                pose.transform(v);
                buffer.addVertex(v.x, v.y, v.z);
            }
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    public static class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public Cube(float x, float y, float z, float width, float height, float depth, float grow) {
            minX = x - grow; minY = y - grow; minZ = z - grow;
            maxX = x + width + grow; maxY = y + height + grow; maxZ = z + depth + grow;
        }
    }
}
