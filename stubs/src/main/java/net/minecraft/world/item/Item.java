// Stand-in for Minecraft's net.minecraft.world.item.Item: an item type, its registry entry and use behaviour.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbility;

public class Item {
    protected final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    protected int maxDamage;
    protected ItemAttributeModifiers attributeModifiers = new ItemAttributeModifiers(List.of());
    public Holder.Reference<Item> builtInRegistryHolder() { return builtInRegistryHolder; }
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) { return false; }
    /** How many ticks a use lasts (0: the item has no use to hold). */
    public int getUseDuration(ItemStack stack, LivingEntity user) { return 0; }
    /** A right click with the item: one with a use to hold starts being used. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Minecraft's base use passes unless the item is food; its bow and shield start being used
        // in their own overrides.
        if (getUseDuration(player.getItemInHand(hand), player) <= 0) return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.SUCCESS;
    }
    public ItemAttributeModifiers getDefaultAttributeModifiers() { return attributeModifiers; }
}
