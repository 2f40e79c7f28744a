// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers: only the members the mod calls.
package net.minecraft.client.renderer;

public class RenderBuffers {
    protected final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
}
