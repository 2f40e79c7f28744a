// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: a key press or release from the keyboard device.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    protected final Minecraft minecraft;
    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    /** The device holds the key's state; key mappings follow it while no screen is open (Escape closes an open one). */
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (action == GLFW.GLFW_PRESS) GLFW.PRESSED_KEYS.add(key); else if (action == GLFW.GLFW_RELEASE) GLFW.PRESSED_KEYS.remove(key);
        InputConstants.Key mapped = InputConstants.Type.KEYSYM.getOrCreate(key);
        // Here Escape closes any screen; vanilla asks the screen, which can refuse.
        if (action == GLFW.GLFW_RELEASE) KeyMapping.set(mapped, false);
        else if (minecraft.screen != null) { if (key == GLFW.GLFW_KEY_ESCAPE) minecraft.setScreen(null); }
        else if (action == GLFW.GLFW_PRESS) { KeyMapping.set(mapped, true); KeyMapping.click(mapped); }
    }
}
