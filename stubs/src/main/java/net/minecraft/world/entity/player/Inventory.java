// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: hotbar/main slots, the offhand and the selected slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[36];
    public final ItemStack[] offhand = {ItemStack.EMPTY};
    public int selected;
    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }
    /** The mouse wheel moves the selection one hotbar slot against the wheel, wrapping round the nine. */
    public void swapPaint(double direction) { selected = Math.floorMod(selected - (int) Math.signum(direction), 9); }
}
