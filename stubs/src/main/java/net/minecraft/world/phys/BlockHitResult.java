// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult: the block face a click hit.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    protected final Vec3 location;
    protected final Direction direction;
    protected final BlockPos blockPos;
    protected final boolean inside;
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this.location = location; this.direction = direction; this.blockPos = blockPos; this.inside = inside;
    }
    public BlockPos getBlockPos() { return blockPos; }
    public Direction getDirection() { return direction; }
}
