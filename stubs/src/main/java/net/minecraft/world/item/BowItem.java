// Stand-in for Minecraft's net.minecraft.world.item.BowItem.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Minecraft's bow, this one draws without arrows.
 */
public class BowItem extends ProjectileWeaponItem {
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }
    @Override public int getUseDuration(ItemStack stack, LivingEntity user) { return 72000; }
}
