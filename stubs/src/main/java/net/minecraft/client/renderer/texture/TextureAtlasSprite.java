// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    protected final SpriteContents contents;
    public TextureAtlasSprite(SpriteContents contents) { this.contents = contents; }
    public SpriteContents contents() { return contents; }
    public int getPixelRGBA(int frame, int x, int y) { return contents.frames[frame][x + y * contents.width]; }
}
