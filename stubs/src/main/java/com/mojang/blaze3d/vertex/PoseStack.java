// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack: only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    protected final Deque<Pose> poseStack = new ArrayDeque<>();
    public PoseStack() { poseStack.add(new Pose(new Matrix4f(), new Matrix3f())); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        if (x != y || y != z) pose.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        else if (x < 0.0F) pose.normal.scale(-1.0F);
    }
    public void mulPose(Quaternionf rotation) {
        Pose pose = last();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }
    public void pushPose() { Pose pose = last(); poseStack.addLast(new Pose(new Matrix4f(pose.pose), new Matrix3f(pose.normal))); }
    public void popPose() { poseStack.removeLast(); }
    public Pose last() { return poseStack.getLast(); }

    public static class Pose {
        protected final Matrix4f pose;
        protected final Matrix3f normal;
        protected Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
    }
}
