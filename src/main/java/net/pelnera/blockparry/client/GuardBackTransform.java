package net.pelnera.blockparry.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

/** A ranged weapon's placement on the back: offsets in model pixels, rotations in degrees (Z, then Y, then X), scale. */
public record GuardBackTransform(float x, float y, float z, float rotationX, float rotationY, float rotationZ,
                                 float scale) {
    /** Parses {@code modid:item,x,y,z,rotationX,rotationY,rotationZ[,scale]}; null for a malformed entry. */
    public static GuardBackTransform parse(String entry) {
        // The first part is the item id, so 7 parts are the id and six numbers, and 8 add a scale.
        String[] parts = entry.split(",");
        if (parts.length != 7 && parts.length != 8) {
            return null;
        }
        float[] values = new float[7];
        // Scale stays 1 when the entry has no eighth part.
        values[6] = 1.0f;
        try {
            // Starts at 1 to skip the item id, so parts[i] fills values[i - 1].
            for (int i = 1; i < parts.length; i++) {
                values[i - 1] = Float.parseFloat(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new GuardBackTransform(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
    }

    public void apply(PoseStack matrices) {
        // Model pixels to blocks: x = 8 moves half a block.
        matrices.translate(x / 16.0f, y / 16.0f, z / 16.0f);
        // Applied Z, then Y, then X; another order gives a different placement.
        matrices.mulPose(Axis.ZP.rotationDegrees(rotationZ));
        matrices.mulPose(Axis.YP.rotationDegrees(rotationY));
        matrices.mulPose(Axis.XP.rotationDegrees(rotationX));
        matrices.scale(scale, scale, scale);
    }
}
