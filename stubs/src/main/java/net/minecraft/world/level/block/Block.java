// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a kind of block, with its one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    protected final BlockState defaultState = new BlockState(this);
    public BlockState defaultBlockState() { return defaultState; }
}
