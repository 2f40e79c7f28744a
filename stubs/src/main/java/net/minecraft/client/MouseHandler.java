// Stand-in for Minecraft's net.minecraft.client.MouseHandler: only the members the mod calls.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class MouseHandler {
    protected final Minecraft minecraft;
    protected double accumulatedDX, accumulatedDY;
    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    public void turnPlayer(double movementTime) {
        LocalPlayer player = minecraft.player;
        if (player != null) {
            player.setYRot(player.getYRot() + (float) accumulatedDX * 0.15F);
            player.setXRot(Math.max(-90.0F, Math.min(90.0F, player.getXRot() + (float) accumulatedDY * 0.15F)));
        }
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
    }
}
