// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlStateManager: only the members the mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { ZERO, ONE, SRC_ALPHA }
    public enum DestFactor { ZERO, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR }
}
