/*
 * Tests how mastery credit is rationed so that repeated hits cannot farm progression. Credit comes
 * from limits built by ProgressionAntiFarmManager.limits out of the defender's maximum stamina,
 * the source type and the threat tier, and a ProgressionBudgetLedger gives it out. The ledger
 * keeps a per-source pool and a defender-wide pool; each grant drains both, and both refill over
 * time. BlockToughnessCalculator then turns lifetime credit into bonus maximum stamina in tiered
 * milestones. Each test builds its own ledger, so no test depends on state left by another.
 */
package net.pelnera.blockparry.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;
import net.pelnera.blockparry.api.GuardThreatTier;
import net.pelnera.blockparry.capability.GuardData;
import org.junit.jupiter.api.Test;

/** The credit rules under default config, for a defender with 20 maximum stamina (Normal cap 15 per hit). */
class ProgressionRulesTest {
    /**
     * These Normal-tier PvE limits are shared by the grant helper and the tier comparisons.
     */
    private static final ProgressionBudgetPolicy.Limits PVE = limits(ProgressionSourceType.PVE, GuardThreatTier.NORMAL);

    /**
     * Every limit is derived from a defender with 20 maximum stamina; the Normal per-hit cap of 15
     * equals 0.75 times 20.
     */
    private static ProgressionBudgetPolicy.Limits limits(ProgressionSourceType type, GuardThreatTier tier) {
        GuardData data = new GuardData();
        data.setMaxBlockToughness(20);
        return ProgressionAntiFarmManager.limits(data, type, 0.75f, tier);
    }

    /**
     * Each call offers 20 credit as a Normal PvE hit, which is above the 15 cap, so a full grant
     * reads as 15; only the granted amount is returned.
     */
    private static float grant(ProgressionBudgetLedger ledger, UUID source, long time, int sourceLimit) {
        return ledger.grant(source, ProgressionSourceType.PVE, 20, PVE, GuardThreatTier.NORMAL, time, sourceLimit,
                ProgressionAntiFarmManager.expiryTicks()).granted;
    }

    @Test
    void sourceAndGlobalPoolsRunOutAndRecharge() {
        ProgressionBudgetLedger ledger = new ProgressionBudgetLedger();
        UUID mob = UUID.randomUUID();
        // Eight capped hits of 15 use up the whole 120 source capacity asserted further down.
        for (int hit = 0; hit < 8; hit++) assertEquals(15, grant(ledger, mob, 0, 128), 1e-4, "8 capped hits per source");
        assertEquals(0, grant(ledger, mob, 0, 128));
        ProgressionBudgetLedger relogged = new ProgressionBudgetLedger();
        // The copy carries over the spent amounts, so the copy grants nothing either.
        relogged.copyFrom(ledger);
        assertEquals(0, grant(relogged, mob, 0, 128), "a saved and loaded ledger stays spent");
        // 450 ticks is 22.5 seconds, half the 45 seconds the message gives for one hit, so 7.5 of
        // the 15 comes back.
        assertEquals(7.5f, grant(ledger, mob, 450, 128), 1e-3, "45 s refill one hit's worth");

        ProgressionBudgetLedger global = new ProgressionBudgetLedger();
        // Each hit comes from a new source, so only the defender-wide pool runs down: 24 times 15
        // is 360.
        for (int source = 0; source < 24; source++) assertEquals(15, grant(global, UUID.randomUUID(), 0, 128), 1e-4);
        assertEquals(0, grant(global, UUID.randomUUID(), 0, 128), "24 hits empty the defender-wide PvE pool");
        assertEquals(15, grant(global, UUID.randomUUID(), 400, 128), 1e-3, "20 s refill one");
    }

    @Test
    void oldestSourceIsForgottenBeyondTheLimitAndAfterExpiry() {
        ProgressionBudgetLedger ledger = new ProgressionBudgetLedger();
        UUID first = UUID.randomUUID();
        // The first source spends its whole allowance at tick 0, then eight newer sources arrive
        // at ticks 1 to 8 under a limit of 8.
        for (int hit = 0; hit < 8; hit++) grant(ledger, first, 0, 8);
        for (int source = 1; source <= 8; source++) grant(ledger, UUID.randomUUID(), source, 8);
        // The count stays at 8 because the ninth source pushed out the oldest one, the first.
        assertEquals(8, ledger.sourceCount());
        assertEquals(15, grant(ledger, first, 9, 8), 1e-4, "the evicted source starts afresh");
        // This grant comes more than the expiry after tick 9, so every earlier source has gone
        // idle and only this new one is kept.
        grant(ledger, UUID.randomUUID(), 9 + ProgressionAntiFarmManager.expiryTicks() + 1, 8);
        assertEquals(1, ledger.sourceCount(), "sources idle past the expiry are dropped");
    }

    @Test
    void eliteAndBossTiersEnlargeOnlyThePveSourceAllowanceAndPerHitCap() {
        ProgressionBudgetPolicy.Limits elite = limits(ProgressionSourceType.PVE, GuardThreatTier.ELITE);
        ProgressionBudgetPolicy.Limits boss = limits(ProgressionSourceType.PVE, GuardThreatTier.BOSS);
        assertEquals(15, PVE.perHitCap, 1e-4);
        // Elite scales the per-hit cap by 1.25 (18.75) and Boss by 1.5 (22.5).
        assertEquals(18.75f, elite.perHitCap, 1e-4);
        assertEquals(22.5f, boss.perHitCap, 1e-4);
        assertEquals(120, PVE.sourceCapacity, 1e-3);
        // The source allowance doubles for Elite (240) and triples for Boss (360), while the
        // global pool and refill rate stay the same.
        assertEquals(240, elite.sourceCapacity, 1e-3);
        assertEquals(360, boss.sourceCapacity, 1e-3);
        assertEquals(PVE.globalCapacity, boss.globalCapacity);
        assertEquals(PVE.sourceRefillPerTick, boss.sourceRefillPerTick);
        ProgressionBudgetPolicy.Limits pvp = limits(ProgressionSourceType.PVP, GuardThreatTier.BOSS);
        // PvP ignores the Boss tier and keeps the Normal cap, with half the PvE source (60) and
        // global (180) capacities.
        assertEquals(15, pvp.perHitCap, 1e-4, "players have no tier");
        assertEquals(60, pvp.sourceCapacity, 1e-3);
        assertEquals(180, pvp.globalCapacity, 1e-3);
    }

    @Test
    void milestonesBuyStaminaTierByTierUpToTheCap() {
        assertEquals(0, BlockToughnessCalculator.getProgressionBonusFromDamage(49.9f));
        assertEquals(2, BlockToughnessCalculator.getProgressionBonusFromDamage(50));
        // Tier 1 buys 2 stamina per 50 credit for 15 steps, so 750 credit gives 30; at 899 the
        // first tier 2 step, due at 900, has not been reached.
        assertEquals(30, BlockToughnessCalculator.getProgressionBonusFromDamage(899), "tier 1 ends at 50 stamina");
        assertEquals(33, BlockToughnessCalculator.getProgressionBonusFromDamage(900), "tier 2 costs 150 for 3");
        assertEquals(180, BlockToughnessCalculator.getProgressionBonusFromDamage(1.0E9f));
        assertEquals(1, BlockToughnessCalculator.getDamageToNextMilestone(49), 1e-4);
        // At 750 credit tier 1 is complete, and the next step costs 150 credit.
        assertEquals(150, BlockToughnessCalculator.getDamageToNextMilestone(750), 1e-4);
        // Once the 180 bonus cap is reached, no milestone is left and -1 is returned.
        assertEquals(-1, BlockToughnessCalculator.getDamageToNextMilestone(1.0E9f));
        assertEquals("Seasoned", BlockToughnessCalculator.getTierName(BlockToughnessCalculator.getCurrentTier(50)));
    }
}
