// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    protected static final List<KeyMapping> ALL = new ArrayList<>();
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
        ALL.add(this);
    }
    /** The device's key went down or up: every mapping bound to it follows. */
    public static void set(InputConstants.Key key, boolean down) { for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.setDown(down); }
    /** The device's key was pressed: every mapping bound to it counts a click. */
    public static void click(InputConstants.Key key) { for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clickCount++; }
    public InputConstants.Key getKey() { return key; }
    public String getName() { return name; }
    public String getCategory() { return category; }
    public boolean isDown() { return isDown; }
    public void setDown(boolean down) { isDown = down; }
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
