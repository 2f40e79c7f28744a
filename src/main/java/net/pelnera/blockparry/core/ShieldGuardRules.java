/*
 * Turns blocked damage into guard stamina costs and shield durability wear. Each cost helper first
 * turns negative or non-finite damage into zero and clamps its multiplier. spendVanillaStamina
 * takes the cost from the IGuardData toughness value, then calls pauseVanillaRecovery so
 * regeneration restarts later. damageGuardingShield works only on the server: it combines
 * durabilityDamage with guardingShieldHand to wear the shield the player is guarding with.
 */
package net.pelnera.blockparry.core;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.pelnera.blockparry.capability.IGuardData;

public final class ShieldGuardRules {
    private ShieldGuardRules() {}

    /**
     * A null or NaN multiplier counts as 1, and any other multiplier is clamped to [0,1]. Without
     * a shield the full damage is the cost. For example, damage 6 with multiplier 0.4 costs 2.4,
     * and with multiplier 3 it costs 6.
     */
    public static float staminaCost(float damage, boolean usingShield, Number multiplier) {
        float safeDamage = Float.isFinite(damage) ? Math.max(0f, damage) : 0f;
        if (!usingShield) return safeDamage;
        float wanted = multiplier == null ? 1f : multiplier.floatValue();
        float safe = Float.isFinite(wanted) ? Math.max(0f, Math.min(1f, wanted)) : 1f;
        return safeDamage * safe;
    }

    /**
     * The multiplier is clamped to [1,10], and a null or non-finite value falls back to 1.25. The
     * product is computed as a double and capped at Float.MAX_VALUE, so the result never reaches
     * infinity. For example, damage 8 with the default multiplier costs 10.
     */
    public static float vanillaStaminaCost(float damage, Number multiplier) {
        float safeDamage = Float.isFinite(damage) ? Math.max(0f, damage) : 0f;
        float wanted = multiplier == null ? 1.25f : multiplier.floatValue();
        float safe = Float.isFinite(wanted) ? Math.max(1f, Math.min(10f, wanted)) : 1.25f;
        return (float) Math.min(Float.MAX_VALUE, (double) safeDamage * safe);
    }

    /**
     * Returns true when the cost was at least the toughness held before spending, for example
     * current 5 and cost 5 leave 0 and return true. A cost that is zero, negative or non-finite
     * changes nothing and returns false.
     */
    public static boolean spendVanillaStamina(IGuardData data, float cost, long gameTime, int vanillaDelayTicks) {
        if (!Float.isFinite(cost) || cost <= 0f) return false;
        float current = Math.max(0f, data.getCurrentBlockToughness());
        data.setCurrentBlockToughness(Math.max(0f, current - cost));
        pauseVanillaRecovery(data, gameTime, vanillaDelayTicks);
        return cost >= current;
    }

    public static void pauseVanillaRecovery(IGuardData data, long gameTime, int vanillaDelayTicks) {
        // A negative delay counts as 0, and the regeneration start time is never set below 1.
        data.setRegenStartTime(Math.max(1L, gameTime + Math.max(0, vanillaDelayTicks)));
        data.setLastStaminaUpdateTime(gameTime);
    }

    public static int durabilityDamage(float absorbed) {
        if (!Float.isFinite(absorbed) || absorbed <= 0f) return 0;
        // Any positive absorption wears at least one point: 0.5 gives 1, and 3.7 gives 1 + 3 = 4.
        return Math.max(1, 1 + (int)Math.floor(absorbed));
    }

    public static void damageGuardingShield(Player player, float absorbed) {
        // Durability only changes on the server; on the client this returns without effect.
        if (player == null || player.level().isClientSide) return;
        int cost = durabilityDamage(absorbed);
        if (cost <= 0) return;
        InteractionHand hand = guardingShieldHand(player);
        if (hand == null) return;
        ItemStack shield = player.getItemInHand(hand);
        shield.hurtAndBreak(cost, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public static InteractionHand guardingShieldHand(Player player) {
        if (player == null) return null;
        // The offhand is checked first, so a player holding shields in both hands wears the
        // offhand one.
        if (ShieldCompatibility.isShield(player.getOffhandItem(), player)) return InteractionHand.OFF_HAND;
        if (ShieldCompatibility.isShield(player.getMainHandItem(), player)) return InteractionHand.MAIN_HAND;
        return null;
    }
}
