/*
 * Decides whether an item stack counts as a shield and applies that test to a living entity's
 * current use item or to either hand. A stack qualifies through the item tag or through any one of
 * three item signals.
 */
package net.pelnera.blockparry.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.UseAnim;
import net.neoforged.neoforge.common.ItemAbilities;

public final class ShieldCompatibility
{
    /**
     * Data tag that marks items as shields even when none of the other signals match.
     */
    private static final TagKey<Item> SHIELD_TAG =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("solsblockparry", "guard_pose/shield"));

    private ShieldCompatibility() {}

    public static boolean isShield(ItemStack stack, LivingEntity user)
    {
        if (stack == null || stack.isEmpty()) return false;
        boolean vanillaShield = stack.getItem() instanceof ShieldItem;
        boolean forgeShield = false;
        // The ability check runs inside a try, so an exception from the item counts as false for
        // this signal instead of propagating.
        try { forgeShield = stack.canPerformAction(ItemAbilities.SHIELD_BLOCK); }
        catch (RuntimeException | LinkageError ignored) {}
        return stack.is(SHIELD_TAG)
                || isShieldBySignals(vanillaShield, forgeShield, stack.getUseAnimation());
    }

    public static boolean isActivelyUsingShield(LivingEntity user)
    {
        return user != null && user.isUsingItem() && isShield(user.getUseItem(), user);
    }

    /**
     * Checks the main hand before the off hand; a shield in either hand is enough.
     */
    public static boolean hasShieldInHands(LivingEntity user)
    {
        if (user == null) return false;
        return isShield(user.getItemInHand(InteractionHand.MAIN_HAND), user)
                || isShield(user.getItemInHand(InteractionHand.OFF_HAND), user);
    }

    static boolean isShieldBySignals(boolean vanillaShield, boolean forgeShield, UseAnim useAnim)
    {
        // Any one signal is enough: vanilla shield class, the shield-block ability, or a blocking use animation.
        return vanillaShield || forgeShield || useAnim == UseAnim.BLOCK;
    }
}
