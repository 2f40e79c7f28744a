// Stand-in for Minecraft's net.minecraft.world.item.ShieldItem: a blocking item, raised for as long as it is held up, that wears.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class ShieldItem extends Item {
    public ShieldItem() { maxDamage = 336; }
    @Override public int getUseDuration(ItemStack stack, LivingEntity user) { return 72000; }
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BLOCK; }
    @Override public boolean canPerformAction(ItemStack stack, ItemAbility ability) { return ability == ItemAbilities.SHIELD_BLOCK; }
}
