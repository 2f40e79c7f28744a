// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block placed in a level.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    protected final Block block;
    public BlockState(Block block) { this.block = block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }
}
