// Stand-in for Minecraft's net.minecraft.world.item.Item: an item type, its registry entry and use behaviour.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.common.ItemAbility;

public class Item {
    protected final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    protected int maxDamage;
    protected ItemAttributeModifiers attributeModifiers = new ItemAttributeModifiers(List.of());
    public Holder.Reference<Item> builtInRegistryHolder() { return builtInRegistryHolder; }
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) { return false; }
    public ItemAttributeModifiers getDefaultAttributeModifiers() { return attributeModifiers; }
}
