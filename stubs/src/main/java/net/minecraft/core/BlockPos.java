// Stand-in for Minecraft's net.minecraft.core.BlockPos: a block's integer position.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos relative(Direction side) { return new BlockPos(getX + side.x, getY + side.y, getZ + side.z); }
}
