// Stand-in for Minecraft's com.mojang.math.Axis: only the members the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XP = angle -> new Quaternionf().rotationX(angle);
    Axis YP = angle -> new Quaternionf().rotationY(angle);
    Axis ZP = angle -> new Quaternionf().rotationZ(angle);
    Quaternionf rotation(float radians);
    default Quaternionf rotationDegrees(float degrees) { return rotation(degrees * ((float) Math.PI / 180F)); }
}
