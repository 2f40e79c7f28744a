// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the blocks the runs place and break.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(), STONE = new Block();
}
