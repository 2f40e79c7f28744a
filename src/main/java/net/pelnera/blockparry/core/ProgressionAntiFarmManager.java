/*
 * Decides how much progression credit a defender earns from damage a block prevented, and limits
 * credit farmed from one source. calculateCredit resolves the damage source to an identity,
 * rejects ineligible cases with a reason code, and picks a threat tier. It then builds budget
 * limits from server config and asks the defender's ledger to grant up to the prevented amount.
 * Every outcome is a CreditDecision with the requested and granted amounts and a reason, which is
 * empty when everything asked for was granted.
 */
package net.pelnera.blockparry.core;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.pelnera.blockparry.api.GuardThreatTier;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.config.GuardConfig;

public final class ProgressionAntiFarmManager {
    private ProgressionAntiFarmManager() {}

    /**
     * granted is 0 for every rejection. rejectionReason is "" for a full grant, "budget-limited"
     * when the ledger cut the amount, and otherwise a rejection code. sourceType is null only for
     * the "zero" case.
     */
    public static final class CreditDecision {
        public final float requested;
        public final float granted;
        public final ProgressionSourceType sourceType;
        public final GuardThreatTier threatTier;
        public final String rejectionReason;

        CreditDecision(
                float requested,
                float granted,
                ProgressionSourceType sourceType,
                GuardThreatTier threatTier,
                String rejectionReason) {
            this.requested = requested;
            this.granted = granted;
            this.sourceType = sourceType;
            this.threatTier = threatTier;
            this.rejectionReason = rejectionReason;
        }
    }

    public static CreditDecision calculateCredit(
            ServerPlayer defender,
            IGuardData data,
            DamageSource damageSource,
            GuardCombatRules.AttackContext attack,
            float originalIncoming,
            float actualPrevented,
            float actualReduction,
            long now) {
        // NaN, infinite, zero or negative prevented damage becomes 0 and is rejected before the
        // source is resolved.
        float requested = safe(actualPrevented);
        if (requested <= 0.0F) {
            return rejected(requested, null, "zero");
        }
        ProgressionSourceResolver.Identity source =
                ProgressionSourceResolver.resolve(defender, damageSource, attack);
        String ineligible = ineligibleReason(defender, source);
        if (ineligible != null) {
            return rejected(requested, source.type, ineligible);
        }
        GuardThreatTier threatTier = assignedThreatTier(data, source, originalIncoming);
        ProgressionBudgetPolicy.Limits limits =
                limits(data, source.type, actualReduction, threatTier);
        ProgressionBudgetLedger.CreditResult result = data.getProgressionBudgetLedger().grant(
                source.id,
                source.type,
                requested,
                limits,
                threatTier,
                now,
                GuardConfig.SERVER.progressionTrackedSourceLimit.get(),
                expiryTicks());
        // The data is marked dirty after every grant attempt that reaches the ledger, whatever
        // amount was granted.
        data.markDirty();
        return new CreditDecision(
                requested,
                result.granted,
                source.type,
                threatTier,
                result.granted + 1.0E-5F < requested ? "budget-limited" : "");
    }

    /**
     * Uses the NORMAL tier, so no elite or boss multiplier applies.
     */
    public static ProgressionBudgetPolicy.Limits limits(
            IGuardData data,
            ProgressionSourceType type,
            float actualReduction) {
        return limits(data, type, actualReduction, GuardThreatTier.NORMAL);
    }

    public static ProgressionBudgetPolicy.Limits limits(
            IGuardData data,
            ProgressionSourceType type,
            float actualReduction,
            GuardThreatTier threatTier) {
        // A negative maximum toughness is treated as 0 before the heavy-hit threshold is derived.
        float maximumStamina = Math.max(0.0F, data.getMaxBlockToughness());
        float heavy = GuardCombatRules.heavyDamageThreshold(maximumStamina);
        // The larger of the frontal and non-frontal reduction percentages serves as the reference
        // maximum.
        float maximumReduction = Math.max(
                GuardConfig.SERVER.frontBlockDamageReductionPercent.get().floatValue(),
                GuardConfig.SERVER.nonfrontalBlockDamageReductionPercent.get().floatValue());
        boolean pvp = type == ProgressionSourceType.PVP;
        // PvP always uses NORMAL, so elite and boss multipliers only ever scale PvE budgets. A
        // null tier also falls back to NORMAL.
        GuardThreatTier safeTier = pvp || threatTier == null
                ? GuardThreatTier.NORMAL : threatTier;
        float sourceMultiplier = safeTier == GuardThreatTier.BOSS
                ? GuardConfig.SERVER.bossThreatSourceCapacityMultiplier.get()
                .floatValue()
                : safeTier == GuardThreatTier.ELITE
                ? GuardConfig.SERVER.eliteThreatSourceCapacityMultiplier.get().floatValue()
                : 1.0F;
        float perHitMultiplier = safeTier == GuardThreatTier.BOSS
                ? GuardConfig.SERVER.bossThreatPerHitCapMultiplier.get().floatValue()
                : safeTier == GuardThreatTier.ELITE
                ? GuardConfig.SERVER.eliteThreatPerHitCapMultiplier.get()
                .floatValue()
                : 1.0F;
        // Arguments are positional: per-hit cap multiplier times the tier multiplier, source burst
        // hits times the tier capacity multiplier, source refill seconds, global burst hits, and
        // global refill seconds. The refill and global values are not scaled by tier.
        return ProgressionBudgetPolicy.create(
                heavy,
                actualReduction,
                maximumReduction,
                GuardConfig.SERVER.progressionPerHitCapMultiplier.get().floatValue()
                        * perHitMultiplier,
                (pvp
                                ? GuardConfig.SERVER.progressionPvPSourceBurstHits
                                : GuardConfig.SERVER.progressionPvESourceBurstHits)
                        .get()
                        .floatValue()
                        * sourceMultiplier,
                (pvp
                                ? GuardConfig.SERVER.progressionPvPSourceRefillSecondsPerHit
                                : GuardConfig.SERVER.progressionPvESourceRefillSecondsPerHit)
                        .get()
                        .floatValue(),
                (pvp
                                ? GuardConfig.SERVER.progressionPvPGlobalBurstHits
                                : GuardConfig.SERVER.progressionPvEGlobalBurstHits)
                        .get()
                        .floatValue(),
                (pvp
                                ? GuardConfig.SERVER.progressionPvPGlobalRefillSecondsPerHit
                                : GuardConfig.SERVER.progressionPvEGlobalRefillSecondsPerHit)
                        .get()
                        .floatValue());
    }

    /**
     * The global pool is measured at the maximum configured reduction and the NORMAL tier,
     * whatever the last hit was.
     */
    public static ProgressionBudgetLedger.PoolSnapshot globalSnapshot(
            IGuardData data,
            ProgressionSourceType type,
            long now) {
        float reduction = Math.max(
                GuardConfig.SERVER.frontBlockDamageReductionPercent.get().floatValue(),
                GuardConfig.SERVER.nonfrontalBlockDamageReductionPercent.get().floatValue());
        return data.getProgressionBudgetLedger().globalSnapshot(
                type,
                limits(data, type, reduction),
                now);
    }

    public static long expiryTicks() {
        double minutes = GuardConfig.SERVER.progressionSourceExpiryMinutes.get();
        // Minutes are converted at 20 ticks per second, so 10 minutes gives 12000 ticks. The
        // result is never below 1.
        return Math.max(1L, Math.round(minutes * 60.0D * 20.0D));
    }

    /**
     * Checks run in order, and the first failing one names the reason. Null means the source may
     * earn credit. Defender checks apply to every source, and the rest only when a responsible
     * player exists.
     */
    private static String ineligibleReason(
            ServerPlayer defender,
            ProgressionSourceResolver.Identity source) {
        if (source.id.equals(defender.getUUID())) {
            return "self-owned-source";
        }
        if (defender.isSpectator()) {
            return "spectator-defender";
        }
        if (defender.isCreative()
                && !GuardConfig.SERVER.progressionCreditCreativePlayers.get()) {
            return "creative-defender";
        }
        Player player = source.responsiblePlayer;
        // Sources with no responsible player are eligible once the defender checks pass.
        if (player == null) {
            return null;
        }
        if (player instanceof FakePlayer
                && !GuardConfig.SERVER.progressionCreditFakePlayers.get()) {
            return "fake-player-source";
        }
        if ((player.isCreative() || defender.isCreative())
                && !GuardConfig.SERVER.progressionCreditCreativePlayers.get()) {
            return "creative-pvp";
        }
        if (player.isSpectator()) {
            return "spectator-source";
        }
        if (defender.isAlliedTo(player)
                && !GuardConfig.SERVER.progressionCreditSameTeamPvP.get()) {
            return "allied-pvp";
        }
        return null;
    }

    private static GuardThreatTier assignedThreatTier(
            IGuardData data,
            ProgressionSourceResolver.Identity source,
            float originalIncoming) {
        // PvP, other source types, and anonymous sources always get NORMAL. A PvE source keeps the
        // tier already stored in the ledger, and only a new living source is classified from the
        // incoming damage.
        if (source.type != ProgressionSourceType.PVE || source.anonymous) {
            return GuardThreatTier.NORMAL;
        }
        GuardThreatTier assigned =
                data.getProgressionBudgetLedger().getAssignedThreatTier(source.id, source.type);
        if (assigned != null) {
            return assigned;
        }
        return source.responsibleEntity instanceof LivingEntity living
                ? GuardThreatClassifier.classify(living, originalIncoming).tier
                : GuardThreatTier.NORMAL;
    }

    /**
     * A rejection always grants 0 and reports the NORMAL tier.
     */
    private static CreditDecision rejected(
            float requested,
            ProgressionSourceType type,
            String reason) {
        return new CreditDecision(
                requested,
                0.0F,
                type,
                GuardThreatTier.NORMAL,
                reason);
    }

    private static float safe(float value) {
        return Float.isFinite(value) && value > 0.0F ? value : 0.0F;
    }
}
