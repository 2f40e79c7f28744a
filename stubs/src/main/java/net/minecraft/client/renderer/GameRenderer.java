// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    protected final Camera mainCamera = new Camera();
    public Camera getMainCamera() { return mainCamera; }
}
