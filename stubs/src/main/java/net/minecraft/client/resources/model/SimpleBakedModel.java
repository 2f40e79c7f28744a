// Stand-in for Minecraft's net.minecraft.client.resources.model.SimpleBakedModel: only the members the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SimpleBakedModel implements BakedModel {
    protected final boolean isGui3d;
    protected final TextureAtlasSprite particleIcon;
    protected final ItemTransforms transforms;
    public SimpleBakedModel(boolean isGui3d, TextureAtlasSprite particleIcon, ItemTransforms transforms) {
        this.isGui3d = isGui3d; this.particleIcon = particleIcon; this.transforms = transforms;
    }
    public boolean isGui3d() { return isGui3d; }
    public boolean isCustomRenderer() { return false; }
    public TextureAtlasSprite getParticleIcon() { return particleIcon; }
    public ItemTransforms getTransforms() { return transforms; }
}
