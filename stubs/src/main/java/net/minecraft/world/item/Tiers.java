// Stand-in for Minecraft's net.minecraft.world.item.Tiers: the vanilla tool materials the mod tests.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD, STONE, IRON
}
