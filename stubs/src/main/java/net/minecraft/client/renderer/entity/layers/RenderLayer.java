// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.RenderLayer: only the members the mod calls.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    protected final RenderLayerParent<T, M> renderer;
    public RenderLayer(RenderLayerParent<T, M> renderer) { this.renderer = renderer; }
    public M getParentModel() { return renderer.getModel(); }
}
