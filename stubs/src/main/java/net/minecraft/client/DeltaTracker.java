// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: only the members the mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
