// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    protected final String name;
    protected final String category;
    protected InputConstants.Key key;
    protected boolean isDown;
    protected int clickCount;
    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
    }
    public InputConstants.Key getKey() { return key; }
    public boolean isDown() { return isDown; }
    public void setDown(boolean down) { isDown = down; }
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
