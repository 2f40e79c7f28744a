// Stand-in for Minecraft's net.minecraft.client.gui.Font: only the members the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

/**
 * Widths here are a flat 6 per code point, not per glyph as in Minecraft, and drawInBatch only
 * records each call.
 */
public class Font {
    public enum DisplayMode { NORMAL }
    public record Drawn(String text, float x, float y, int color, Matrix4f pose) {}
    public final int lineHeight = 9;
    public final List<Drawn> drawn = new ArrayList<>();
    public int width(String text) { return 6 * text.codePointCount(0, text.length()); }
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(new Drawn(text, x, y, color, new Matrix4f(pose)));
        return (int) x + width(text) + (shadow ? 1 : 0);
    }
}
