// Stand-in for Minecraft's net.minecraft.world.item.TridentItem.
package net.minecraft.world.item;

public class TridentItem extends Item {
    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.SPEAR; }
}
