// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack: only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    protected final Deque<Pose> poseStack = new ArrayDeque<>();
    public PoseStack() { poseStack.add(new Pose(new Matrix4f())); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void mulPose(Quaternionf rotation) { last().pose.rotate(rotation); }
    public void pushPose() { poseStack.addLast(new Pose(new Matrix4f(last().pose))); }
    public void popPose() { poseStack.removeLast(); }
    public Pose last() { return poseStack.getLast(); }

    /**
     * Holds only the position matrix; Minecraft's Pose also carries a normal matrix that scale and
     * mulPose update.
     */
    public static class Pose {
        protected final Matrix4f pose;
        protected Pose(Matrix4f pose) { this.pose = pose; }
        public Matrix4f pose() { return pose; }
    }
}
