// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.ItemInHandRenderer;

public class EntityRenderDispatcher {
    protected final ItemInHandRenderer itemInHandRenderer;
    public EntityRenderDispatcher(ItemRenderer itemRenderer) { itemInHandRenderer = new ItemInHandRenderer(itemRenderer); }
    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }
}
