// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot: only the slots the mod uses.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
