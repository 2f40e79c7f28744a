// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    protected final Block block;
    public BlockItem(Block block) { this.block = block; }
    public Block getBlock() { return block; }
}
