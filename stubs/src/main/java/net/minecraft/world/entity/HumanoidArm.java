// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm: only the members the mod uses.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
