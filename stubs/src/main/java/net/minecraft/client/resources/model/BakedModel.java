// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel: only the members the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface BakedModel {
    boolean isGui3d();
    boolean isCustomRenderer();
    TextureAtlasSprite getParticleIcon();
    ItemTransforms getTransforms();
}
