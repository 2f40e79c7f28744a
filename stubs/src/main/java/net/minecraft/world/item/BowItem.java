// Stand-in for Minecraft's net.minecraft.world.item.BowItem.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }
}
