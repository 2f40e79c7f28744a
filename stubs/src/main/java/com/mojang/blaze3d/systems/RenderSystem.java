// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: only the members the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

/**
 * Only stores flags and values; unlike Minecraft, it makes no OpenGL state changes and no
 * render-thread check.
 */
public class RenderSystem {
    protected static boolean blend, depthTest = true, depthMask = true;
    protected static final Object[] blendFunc = new Object[4];
    protected static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
            GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFunc[0] = srcColor; blendFunc[1] = dstColor; blendFunc[2] = srcAlpha; blendFunc[3] = dstAlpha;
    }
    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }
    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    public static float[] getShaderColor() { return shaderColor; }
}
