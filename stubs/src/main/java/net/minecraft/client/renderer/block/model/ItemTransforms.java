// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransforms: only the members the mod calls.
package net.minecraft.client.renderer.block.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemTransforms {
    protected final Map<ItemDisplayContext, ItemTransform> transforms = new HashMap<>();
    public ItemTransforms(Map<ItemDisplayContext, ItemTransform> transforms) { this.transforms.putAll(transforms); }
    public ItemTransform getTransform(ItemDisplayContext context) { return transforms.getOrDefault(context, ItemTransform.NO_TRANSFORM); }
}
