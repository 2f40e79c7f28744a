// Stand-in for Minecraft's net.minecraft.world.item.CrossbowItem.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.CROSSBOW; }
}
