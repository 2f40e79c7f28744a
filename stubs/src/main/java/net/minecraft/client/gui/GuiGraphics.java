// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: only the members the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/**
 * fill, blit and drawString only append records with a copy of the current pose instead of drawing
 * as Minecraft's GuiGraphics does, and blit ignores u, v and the texture size, keeping only the
 * shader color.
 */
public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int color, Matrix4f pose) {}
    public record Blit(ResourceLocation texture, int x, int y, int z, int width, int height, float[] shaderColor, Matrix4f pose) {}
    public record Text(String text, float x, float y, int color, Matrix4f pose) {}
    protected final Minecraft minecraft;
    protected final MultiBufferSource.BufferSource bufferSource;
    protected final PoseStack pose = new PoseStack();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Text> strings = new ArrayList<>();
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }
    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }
    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), color, new Matrix4f(pose.last().pose())));
    }
    public void blit(ResourceLocation texture, int x, int y, int z, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, z, width, height, RenderSystem.getShaderColor().clone(), new Matrix4f(pose.last().pose())));
    }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }
    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        strings.add(new Text(text, x, y, color, new Matrix4f(pose.last().pose())));
        return font.drawInBatch(text, x, y, color, shadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
