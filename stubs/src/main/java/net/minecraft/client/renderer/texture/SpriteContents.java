// Stand-in for Minecraft's net.minecraft.client.renderer.texture.SpriteContents: only the members the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.stream.IntStream;
import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    protected final ResourceLocation name;
    protected final int width, height;
    protected final int[][] frames;
    public SpriteContents(ResourceLocation name, int width, int height, int[]... frames) {
        this.name = name; this.width = width; this.height = height; this.frames = frames;
    }
    public int width() { return width; }
    public int height() { return height; }
    public IntStream getUniqueFrames() { return IntStream.range(0, frames.length); }
}
