// Stand-in for Minecraft's net.minecraft.client.MouseHandler: the mouse device's moves, buttons and wheel, and turning the player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    protected final Minecraft minecraft;
    protected double xpos, ypos;
    protected double accumulatedDX, accumulatedDY;
    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    /** The pointer moved to (x, y); the move turns the player at the next frame while no screen is open. */
    public void onMove(long window, double x, double y) {
        if (minecraft.screen == null) { accumulatedDX += x - xpos; accumulatedDY += y - ypos; }
        xpos = x;
        ypos = y;
    }
    /** A button went down or up: the device holds it; key mappings follow it while no screen is open. */
    public void onPress(long window, int button, int action, int modifiers) {
        if (action == GLFW.GLFW_PRESS) GLFW.PRESSED_MOUSE_BUTTONS.add(button); else GLFW.PRESSED_MOUSE_BUTTONS.remove(button);
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        if (action != GLFW.GLFW_PRESS) KeyMapping.set(key, false);
        else if (minecraft.screen == null) { KeyMapping.set(key, true); KeyMapping.click(key); }
    }
    /** The wheel turned: unless a listener cancels it, the hotbar selection moves. */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.screen != null || minecraft.player == null || yOffset == 0) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent()).isCanceled()) return;
        minecraft.player.getInventory().swapPaint(yOffset);
    }
    public void handleAccumulatedMovement() { turnPlayer(0.0); }
    public void turnPlayer(double movementTime) {
        LocalPlayer player = minecraft.player;
        if (player != null) {
            // The turn uses a fixed 0.15 per pixel here, while the game also scales it by the
            // mouse-sensitivity option.
            player.setYRot(player.getYRot() + (float) accumulatedDX * 0.15F);
            player.setXRot(Math.max(-90.0F, Math.min(90.0F, player.getXRot() + (float) accumulatedDY * 0.15F)));
        }
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
    }
}
