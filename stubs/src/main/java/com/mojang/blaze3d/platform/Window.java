// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window: only the members the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    protected static long nextHandle = 1L;
    /**
     * A counter from 1, not Minecraft's GLFW window pointer.
     */
    protected final long handle = nextHandle++;
    protected int width, height;
    protected double guiScale = 2.0;
    public Window(int width, int height) { this.width = width; this.height = height; }
    public long getWindow() { return handle; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
}
