package net.pelnera.blockparry.core;

import net.minecraft.world.entity.player.Player;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.config.GuardConfig;

/**
 * Calculates maximum block toughness based on player progression.
 * Uses a 4-tier damage-based system followed by an overflow tier.
 */
public class BlockToughnessCalculator {

    /**
     * Calculates the maximum block toughness for a player based on their damage-based progression.
     *
     * @param player The player whose max toughness is being calculated
     * @return The calculated maximum block toughness
     */
    public static float calculateMaxToughness(Player player) {
        // Base stamina plus the progression bonus
        float base = GuardConfig.SERVER.blockStaminaBase.get().floatValue();
        float bonus = getProgressionBonus(player);
        // The result lies between base and base plus the configured maximum bonus.
        return base + bonus;
    }

    /**
     * Gets the progression bonus from player's damage taken while blocking.
     *
     * @param player The player to get bonus for
     * @return The progression bonus amount
     */
    public static float getProgressionBonus(Player player) {
        // A player without the capability counts as having blocked no damage.
        float totalDmg = GuardCapability.get(player)
                .map(data -> data.getTotalDamageTaken())
                .orElse(0.0f);
        return getProgressionBonusFromDamage(totalDmg);
    }

    /**
     * Spends the blocked damage through four capped tiers and then the overflow tier,
     * buying bonus stamina at each tier's configured cost and reward.
     *
     * @param totalBlockedDamage Total damage blocked while guarding
     * @return Progression bonus amount (0 to max bonus)
     */
    public static float getProgressionBonusFromDamage(float totalBlockedDamage) {
        float base = GuardConfig.SERVER.blockStaminaBase.get().floatValue();
        float maxBonus = GuardConfig.SERVER.progressionMaxBonusStamina.get().floatValue();

        int t1Cap = GuardConfig.SERVER.tier1StaminaCap.get();
        float t1Cost = GuardConfig.SERVER.tier1DamagePerBonus.get().floatValue();
        float t1Reward = GuardConfig.SERVER.tier1BonusAmount.get().floatValue();

        int t2Cap = GuardConfig.SERVER.tier2StaminaCap.get();
        float t2Cost = GuardConfig.SERVER.tier2DamagePerBonus.get().floatValue();
        float t2Reward = GuardConfig.SERVER.tier2BonusAmount.get().floatValue();

        int t3Cap = GuardConfig.SERVER.tier3StaminaCap.get();
        float t3Cost = GuardConfig.SERVER.tier3DamagePerBonus.get().floatValue();
        float t3Reward = GuardConfig.SERVER.tier3BonusAmount.get().floatValue();

        int t4Cap = GuardConfig.SERVER.tier4StaminaCap.get();
        float t4Cost = GuardConfig.SERVER.tier4DamagePerBonus.get().floatValue();
        float t4Reward = GuardConfig.SERVER.tier4BonusAmount.get().floatValue();

        float overflowCost = GuardConfig.SERVER.overflowDamagePerBonus.get().floatValue();
        float overflowReward = GuardConfig.SERVER.overflowBonusAmount.get().floatValue();

        // Slot 0 holds the bonus bought so far and slot 1 the damage still unspent; negative
        // totals start with nothing to spend.
        float[] state = {0.0f, Math.max(0.0f, totalBlockedDamage)};
        // Tiers must run in ascending order, because each tier buys only until base plus bonus
        // reaches its cap and leaves the rest of the budget to the next.
        spendTier(state, base, maxBonus, t1Cap, t1Cost, t1Reward);
        spendTier(state, base, maxBonus, t2Cap, t2Cost, t2Reward);
        spendTier(state, base, maxBonus, t3Cap, t3Cost, t3Reward);
        spendTier(state, base, maxBonus, t4Cap, t4Cost, t4Reward);
        spendOverflow(state, maxBonus, overflowCost, overflowReward);
        // The bonus can land exactly on maxBonus but never above it, whatever the tiers buy.
        return Math.min(state[0], maxBonus);
    }

    /**
     * Gets the current progression tier (1-5) based on total stamina.
     *
     * @param totalStamina Current total stamina (base + bonus)
     * @return Tier number (1-5)
     */
    public static int getCurrentTier(float totalStamina) {
        int t1Cap = GuardConfig.SERVER.tier1StaminaCap.get();
        int t2Cap = GuardConfig.SERVER.tier2StaminaCap.get();
        int t3Cap = GuardConfig.SERVER.tier3StaminaCap.get();
        int t4Cap = GuardConfig.SERVER.tier4StaminaCap.get();

        // Strict comparisons put stamina exactly equal to a cap in the next tier; the caps are
        // expected in ascending order.
        if (totalStamina < t1Cap) return 1;
        if (totalStamina < t2Cap) return 2;
        if (totalStamina < t3Cap) return 3;
        if (totalStamina < t4Cap) return 4;
        return 5;
    }

    /**
     * Gets the tier name string for UI display.
     *
     * @param tier The tier number (1-5)
     * @return The tier name string
     */
    public static String getTierName(int tier) {
        switch (tier) {
            case 1: return "Novice";
            case 2: return "Seasoned";
            case 3: return "Veteran";
            case 4: return "Master";
            case 5: return "Grandmaster";
            default: return "Unknown";
        }
    }

    /**
     * Gets the tier numeral string for UI display.
     *
     * @param tier The tier number (1-5)
     * @return The tier numeral string (I-V)
     */
    public static String getTierNumeral(int tier) {
        switch (tier) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            default: return "?";
        }
    }

    /**
     * Gets the damage cost per milestone for the current tier.
     *
     * @param totalStamina Current total stamina
     * @return Current tier damage cost per milestone
     */
    public static float getCurrentTierCost(float totalStamina) {
        // The tier is chosen from stamina rather than damage, so it matches the tier that
        // spendTier would charge next.
        int tier = getCurrentTier(totalStamina);
        switch (tier) {
            case 1: return GuardConfig.SERVER.tier1DamagePerBonus.get().floatValue();
            case 2: return GuardConfig.SERVER.tier2DamagePerBonus.get().floatValue();
            case 3: return GuardConfig.SERVER.tier3DamagePerBonus.get().floatValue();
            case 4: return GuardConfig.SERVER.tier4DamagePerBonus.get().floatValue();
            default: return GuardConfig.SERVER.overflowDamagePerBonus.get().floatValue();
        }
    }

    /**
     * Gets the stamina reward per milestone for the current tier.
     *
     * @param totalStamina Current total stamina
     * @return Stamina reward per milestone in current tier
     */
    public static float getCurrentTierReward(float totalStamina) {
        int tier = getCurrentTier(totalStamina);
        switch (tier) {
            case 1: return GuardConfig.SERVER.tier1BonusAmount.get().floatValue();
            case 2: return GuardConfig.SERVER.tier2BonusAmount.get().floatValue();
            case 3: return GuardConfig.SERVER.tier3BonusAmount.get().floatValue();
            case 4: return GuardConfig.SERVER.tier4BonusAmount.get().floatValue();
            default: return GuardConfig.SERVER.overflowBonusAmount.get().floatValue();
        }
    }

    /**
     * Gets the damage needed to reach the next milestone based on current progression.
     *
     * @param totalBlockedDamage Total damage blocked so far
     * @return Damage needed for next milestone (or -1 if at max)
     */
    public static float getDamageToNextMilestone(float totalBlockedDamage) {
        float maxBonus = GuardConfig.SERVER.progressionMaxBonusStamina.get().floatValue();
        float currentBonus = getProgressionBonusFromDamage(totalBlockedDamage);

        // Returns -1 only once the bonus has hit the maximum.
        if (currentBonus >= maxBonus) {
            return -1.0f; // Max stamina reached
        }

        float base = GuardConfig.SERVER.blockStaminaBase.get().floatValue();
        float currentStamina = base + currentBonus;
        float tierCost = getCurrentTierCost(currentStamina);

        float damageSpent = getDamageSpentForBonus(currentBonus);
        // Damage left over after paying for the bonus already earned; for example, 23 blocked with
        // 20 spent and a cost of 5 leaves 3, so 2 more are needed.
        float damageInCurrentMilestone = totalBlockedDamage - damageSpent;

        // Clamped so rounding between the two walks can never report a negative amount.
        return Math.max(0.0f, tierCost - damageInCurrentMilestone);
    }

    /**
     * Inverse of getProgressionBonusFromDamage: totals the damage that buying targetBonus costs,
     * tier by tier, with no budget limit.
     */
    private static float getDamageSpentForBonus(float targetBonus) {
        float base = GuardConfig.SERVER.blockStaminaBase.get().floatValue();
        int t1Cap = GuardConfig.SERVER.tier1StaminaCap.get();
        float t1Cost = GuardConfig.SERVER.tier1DamagePerBonus.get().floatValue();
        float t1Reward = GuardConfig.SERVER.tier1BonusAmount.get().floatValue();
        int t2Cap = GuardConfig.SERVER.tier2StaminaCap.get();
        float t2Cost = GuardConfig.SERVER.tier2DamagePerBonus.get().floatValue();
        float t2Reward = GuardConfig.SERVER.tier2BonusAmount.get().floatValue();
        int t3Cap = GuardConfig.SERVER.tier3StaminaCap.get();
        float t3Cost = GuardConfig.SERVER.tier3DamagePerBonus.get().floatValue();
        float t3Reward = GuardConfig.SERVER.tier3BonusAmount.get().floatValue();
        int t4Cap = GuardConfig.SERVER.tier4StaminaCap.get();
        float t4Cost = GuardConfig.SERVER.tier4DamagePerBonus.get().floatValue();
        float t4Reward = GuardConfig.SERVER.tier4BonusAmount.get().floatValue();
        float overflowCost = GuardConfig.SERVER.overflowDamagePerBonus.get().floatValue();
        float overflowReward = GuardConfig.SERVER.overflowBonusAmount.get().floatValue();
        float[] state = {0.0f, 0.0f};
        costTier(state, base, targetBonus, t1Cap, t1Cost, t1Reward);
        costTier(state, base, targetBonus, t2Cap, t2Cost, t2Reward);
        costTier(state, base, targetBonus, t3Cap, t3Cost, t3Reward);
        costTier(state, base, targetBonus, t4Cap, t4Cost, t4Reward);
        if (state[0] < targetBonus) {
            // Overflow has no stamina cap, so every remaining milestone is charged at the overflow
            // rate, rounded up to whole milestones.
            int milestones = (int)Math.ceil((targetBonus - state[0]) / overflowReward);
            state[1] += milestones * overflowCost;
        }
        return state[1];
    }

    /**
     * Buys whole milestones in one tier. With base 10, cap 20, reward 2, cost 5 and 23 damage:
     * needed 5, affordable 4, so the bonus rises by 8 and 3 damage carries over.
     */
    private static void spendTier(float[] state, float base, float maxBonus,
            float tierCap, float cost, float reward) {
        // Skips the tier when the bonus is maxed, not even one milestone is affordable, or stamina
        // already reached this cap.
        if (state[0] >= maxBonus || state[1] < cost || base + state[0] >= tierCap) {
            return;
        }
        // Rounding up lets the last milestone overshoot the cap by less than one reward.
        int needed = (int)Math.ceil((tierCap - (base + state[0])) / reward);
        int affordable = (int)Math.floor(state[1] / cost);
        int capped = (int)Math.ceil((maxBonus - state[0]) / reward);
        int count = Math.max(0, Math.min(needed, Math.min(affordable, capped)));
        // The bonus is clamped to maxBonus while the full cost of every milestone is still
        // deducted.
        state[0] = Math.min(maxBonus, state[0] + count * reward);
        state[1] -= count * cost;
    }

    /**
     * Like spendTier without a stamina cap; only the maximum bonus stops it.
     */
    private static void spendOverflow(float[] state, float maxBonus, float cost, float reward) {
        if (state[0] >= maxBonus || state[1] < cost) {
            return;
        }
        int affordable = (int)Math.floor(state[1] / cost);
        int capped = (int)Math.ceil((maxBonus - state[0]) / reward);
        int count = Math.max(0, Math.min(affordable, capped));
        state[0] = Math.min(maxBonus, state[0] + count * reward);
        state[1] -= count * cost;
    }

    private static void costTier(float[] state, float base, float targetBonus,
            float tierCap, float cost, float reward) {
        // Same stop rules as spendTier, except the target bonus replaces the affordable budget.
        if (state[0] >= targetBonus || base + state[0] >= tierCap) {
            return;
        }
        int neededForCap = (int)Math.ceil((tierCap - (base + state[0])) / reward);
        int neededForTarget = (int)Math.ceil((targetBonus - state[0]) / reward);
        // Takes whichever comes first, the tier cap or the target bonus.
        int count = Math.max(0, Math.min(neededForCap, neededForTarget));
        state[0] += count * reward;
        state[1] += count * cost;
    }
}
