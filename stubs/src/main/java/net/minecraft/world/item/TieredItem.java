// Stand-in for Minecraft's net.minecraft.world.item.TieredItem: an item made of a tool material.
package net.minecraft.world.item;

public class TieredItem extends Item {
    protected final Tier tier;
    public TieredItem(Tier tier) { this.tier = tier; }
    public Tier getTier() { return tier; }
}
