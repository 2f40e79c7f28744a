// Stand-in for Minecraft's net.minecraft.world.item.UseAnim: how an item is held while in use.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, BLOCK, BOW, SPEAR, CROSSBOW
}
