// Stand-in for Minecraft's net.minecraft.core.Direction: the block faces the runs click, with their unit steps.
package net.minecraft.core;

public enum Direction {
    /**
     * Only three of Minecraft's six faces; SOUTH, WEST and EAST are absent.
     */
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1);
    final int x, y, z;
    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
}
