// Stand-in for Minecraft's net.minecraft.world.InteractionResult: whether a use or interaction did something.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
