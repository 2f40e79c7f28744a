// Stand-in for Minecraft's net.minecraft.util.Mth: the math helpers the mod calls.
package net.minecraft.util;

public class Mth {
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
}
