/*
 * Builds two NeoForge config specs when the class is first loaded: one from ServerConfig for
 * gameplay rules and one from ClientConfig for display preferences. Each holder's public fields
 * are live value handles that other code reads with get(). After the server values are loaded,
 * validateLoadedValues reads them, writes corrected values back through the same handles and logs
 * a warning when it changes anything. validEntityPattern is the per-element check for the three
 * entity ID lists, and raiseTo is the helper behind the boss-versus-elite adjustments.
 */
package net.pelnera.blockparry.config;

import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.pelnera.blockparry.SolsGuardCombat;

/**
 * Server and client configuration specs for Guard, Perfect Block and shield behaviour.
 */
public final class GuardConfig {
    /**
     * Value handles for every gameplay key; filled in the static block together with COMMON_SPEC,
     * the spec built from the same builder.
     */
    public static final ServerConfig SERVER;
    public static final ModConfigSpec COMMON_SPEC;

    /**
     * Value handles for display preferences, paired with CLIENT_SPEC in the same way as the server
     * pair above.
     */
    public static final ClientConfig CLIENT;
    public static final ModConfigSpec CLIENT_SPEC;

    static {
        // configure runs the ServerConfig constructor against this builder, which records each
        // define call, and then returns a pair: on the left the holder whose fields point into the
        // spec, on the right the finished spec.
        final var common = new ModConfigSpec.Builder()
                .configure(ServerConfig::new);
        SERVER = common.getLeft();
        COMMON_SPEC = common.getRight();

        // A fresh builder is used so the client keys form their own tree, separate from the server
        // tree built above.
        final var client = new ModConfigSpec.Builder()
                .configure(ClientConfig::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    private GuardConfig() {}

    /**
     * Holds the client display handles, grouped into a "display" section and a "rangedBackWeapons"
     * section; the constructor is package-private, so only the static block above creates it.
     */
    public static final class ClientConfig {
        public final ModConfigSpec.BooleanValue showBlockBar;
        public final ModConfigSpec.IntValue blockBarOffsetY;
        public final ModConfigSpec.BooleanValue showPerfectBlockCue;
        public final ModConfigSpec.BooleanValue showGuardCooldownIndicator;
        public final ModConfigSpec.BooleanValue showGuardHitIndicator;
        public final ModConfigSpec.BooleanValue playPerfectBlockReadySound;
        /**
         * Each entry is one string of eight comma-separated fields; the list validator below
         * checks only that an element is a String, so a line with the wrong field count or a
         * non-numeric field still passes at load time.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> rangedBackTransforms;

        ClientConfig(final ModConfigSpec.Builder b) {
            // The comment attaches to the section opened by push, and every define until the
            // matching pop lands under display, for example display.showBlockBar.
            b.comment("Sol's Block & Parry - client display preferences").push("display");
            showBlockBar = b
                    .comment("Show the Guard stamina bar.")
                    .define("showBlockBar", true);
            // defineInRange bounds are inclusive, so both -50 and 50 are accepted.
            blockBarOffsetY = b
                    .comment("Vertical offset in pixels. Positive values move the bar upward.")
                    .defineInRange("blockBarOffsetY", 0, -50, 50);
            showPerfectBlockCue = b
                    .comment("Show subtle gold Guard-bar and crosshair brackets during the Perfect Block window.")
                    .define("showPerfectBlockCue", true);
            showGuardCooldownIndicator = b
                    .comment("Show the Guard interval cooldown sweep and countdown on the stamina bar.")
                    .define("showGuardCooldownIndicator", true);
            showGuardHitIndicator = b
                    .comment("Show a compact, coalesced Light Hit or Heavy Hit badge above the Guard bar.")
                    .define("showGuardHitIndicator", true);
            playPerfectBlockReadySound = b
                    .comment("Play one quiet cue when a new Perfect Block window opens.")
                    .define("playPerfectBlockReadySound", true);
            // Closing display here makes rangedBackWeapons a sibling section rather than a child
            // of display.
            b.pop();

            b.push("rangedBackWeapons");
            // The defaults follow the documented format; for example, the last default moves one
            // model pixel on z, turns -90 degrees about X and keeps scale 1.0.
            rangedBackTransforms = b
                    .comment("Third-person back placement overrides; does not change inventory or first-person rendering.",
                            "Format: modid:item,x,y,z,rotationX,rotationY,rotationZ,scale",
                            "Offsets are model pixels from the back mount. Rotations are degrees, applied Z then Y then X.",
                            "The item's authored third-person size is preserved; scale is an optional multiplier.",
                            "Add unknown ranged items to the solsblockparry:guard_pose/ranged item tag.")
                    .defineList("transforms",
                            Arrays.asList(
                                    "mineminenomi:flintlock,0,0,0,180,0,-45,1.0",
                                    "mineminenomi:kabuto,0,0,0,180,0,45,1.0",
                                    "mineminenomi:kuro_kabuto,0,0,0,180,0,45,1.0",
                                    "mineminenomi:bazooka,0,0,1,-90,0,0,1.0"),
                            value -> value instanceof String);
            // Balances the push of rangedBackWeapons so the client tree closes with no section
            // left open.
            b.pop();
        }
    }

    /**
     * Holds every gameplay handle; all keys sit under a root "server" section, with subsections in
     * the same order as the field groups below. Several stored keys differ from the field names,
     * for example "eliteHealth" for eliteThreatHealth.
     */
    public static final class ServerConfig {
        // Stamina
        public final ModConfigSpec.DoubleValue blockStaminaBase;

        // Ordinary Guard
        public final ModConfigSpec.DoubleValue frontBlockDamageReductionPercent;
        /**
         * Unlike blockRegenPercentPerSecond, the reduction and speed values in this group are
         * fractions from 0 to 1, so 0.30 means 30%.
         */
        public final ModConfigSpec.DoubleValue nonfrontalBlockDamageReductionPercent;
        public final ModConfigSpec.DoubleValue frontBlockKnockbackReductionPercent;
        public final ModConfigSpec.DoubleValue nonfrontalBlockKnockbackReductionPercent;
        public final ModConfigSpec.DoubleValue guardMovementSpeedPercent;
        public final ModConfigSpec.DoubleValue blockIntervalCooldownSeconds;

        // Perfect Block
        public final ModConfigSpec.IntValue perfectBlockWindowTicks;
        public final ModConfigSpec.IntValue perfectBlockRearmReleaseTicks;
        public final ModConfigSpec.DoubleValue perfectBlockFrontConeDegrees;
        public final ModConfigSpec.DoubleValue perfectBlockStunSecondsPvE;
        public final ModConfigSpec.DoubleValue perfectBlockStunSecondsPvP;
        public final ModConfigSpec.DoubleValue perfectBlockKnockbackStrength;
        public final ModConfigSpec.BooleanValue consumePerfectBlockedProjectiles;

        // Break and regeneration
        public final ModConfigSpec.DoubleValue blockBreakStunSeconds;
        public final ModConfigSpec.DoubleValue blockCooldownSeconds;
        public final ModConfigSpec.DoubleValue blockBreakReentryPercent;
        public final ModConfigSpec.DoubleValue blockRegenDelaySeconds;
        public final ModConfigSpec.DoubleValue blockRegenPercentPerSecond;
        public final ModConfigSpec.DoubleValue blockRegenMinRate;

        // Heavy hits
        public final ModConfigSpec.DoubleValue heavyDamageMinimumThreshold;
        public final ModConfigSpec.DoubleValue heavyDamageThresholdOfMaxStamina;
        public final ModConfigSpec.DoubleValue heavyDamageMultiplier;

        // Progression
        public final ModConfigSpec.IntValue tier1StaminaCap;
        public final ModConfigSpec.DoubleValue tier1DamagePerBonus;
        public final ModConfigSpec.DoubleValue tier1BonusAmount;
        /**
         * validateLoadedValues can overwrite the tier2 to tier4 caps at runtime so that each one
         * is strictly greater than the previous tier's cap.
         */
        public final ModConfigSpec.IntValue tier2StaminaCap;
        public final ModConfigSpec.DoubleValue tier2DamagePerBonus;
        public final ModConfigSpec.DoubleValue tier2BonusAmount;
        public final ModConfigSpec.IntValue tier3StaminaCap;
        public final ModConfigSpec.DoubleValue tier3DamagePerBonus;
        public final ModConfigSpec.DoubleValue tier3BonusAmount;
        public final ModConfigSpec.IntValue tier4StaminaCap;
        public final ModConfigSpec.DoubleValue tier4DamagePerBonus;
        public final ModConfigSpec.DoubleValue tier4BonusAmount;
        public final ModConfigSpec.DoubleValue overflowDamagePerBonus;
        public final ModConfigSpec.DoubleValue overflowBonusAmount;
        public final ModConfigSpec.DoubleValue progressionMaxBonusStamina;
        public final ModConfigSpec.DoubleValue progressionPerHitCapMultiplier;
        public final ModConfigSpec.DoubleValue eliteThreatSourceCapacityMultiplier;
        public final ModConfigSpec.DoubleValue bossThreatSourceCapacityMultiplier;
        public final ModConfigSpec.DoubleValue eliteThreatPerHitCapMultiplier;
        public final ModConfigSpec.DoubleValue bossThreatPerHitCapMultiplier;
        public final ModConfigSpec.DoubleValue eliteThreatHealth;
        public final ModConfigSpec.DoubleValue eliteThreatAttack;
        public final ModConfigSpec.DoubleValue eliteThreatDefense;
        public final ModConfigSpec.DoubleValue eliteThreatKnockbackResistance;
        /**
         * validateLoadedValues raises each boss statistic and boss multiplier to at least its
         * elite counterpart.
         */
        public final ModConfigSpec.DoubleValue bossThreatHealth;
        public final ModConfigSpec.DoubleValue bossThreatAttack;
        public final ModConfigSpec.DoubleValue bossThreatDefense;
        public final ModConfigSpec.DoubleValue bossThreatKnockbackResistance;
        /**
         * The range 1 to 4 matches the four boss statistics defined above: health, attack, defense
         * and knockback resistance.
         */
        public final ModConfigSpec.IntValue bossThreatRequiredSignals;
        /**
         * All three lists default to empty, and every element must pass validEntityPattern.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> normalThreatEntityIds;
        public final ModConfigSpec.ConfigValue<List<? extends String>> eliteThreatEntityIds;
        public final ModConfigSpec.ConfigValue<List<? extends String>> bossThreatEntityIds;
        public final ModConfigSpec.DoubleValue progressionPvESourceBurstHits;
        public final ModConfigSpec.DoubleValue progressionPvESourceRefillSecondsPerHit;
        public final ModConfigSpec.DoubleValue progressionPvEGlobalBurstHits;
        public final ModConfigSpec.DoubleValue progressionPvEGlobalRefillSecondsPerHit;
        public final ModConfigSpec.DoubleValue progressionPvPSourceBurstHits;
        public final ModConfigSpec.DoubleValue progressionPvPSourceRefillSecondsPerHit;
        public final ModConfigSpec.DoubleValue progressionPvPGlobalBurstHits;
        public final ModConfigSpec.DoubleValue progressionPvPGlobalRefillSecondsPerHit;
        public final ModConfigSpec.BooleanValue progressionCreditSameTeamPvP;
        public final ModConfigSpec.BooleanValue progressionCreditCreativePlayers;
        public final ModConfigSpec.BooleanValue progressionCreditFakePlayers;
        public final ModConfigSpec.IntValue progressionTrackedSourceLimit;
        public final ModConfigSpec.DoubleValue progressionSourceExpiryMinutes;
        /**
         * Elements must be non-blank strings; they are matched as DamageSource message IDs,
         * according to the option comment.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> unblockableDamageSourceIds;

        // Shield compatibility
        public final ModConfigSpec.BooleanValue shieldOnlyGuard;
        public final ModConfigSpec.BooleanValue disableBareHandGuard;
        public final ModConfigSpec.BooleanValue customShieldFirstPersonAnimations;
        public final ModConfigSpec.BooleanValue customShieldThirdPersonAnimations;
        public final ModConfigSpec.BooleanValue consumeVanillaShieldStamina;
        public final ModConfigSpec.DoubleValue vanillaShieldStaminaCostMultiplier;
        public final ModConfigSpec.BooleanValue allowVanillaShieldUse;
        public final ModConfigSpec.DoubleValue shieldGuardStaminaCostMultiplier;

        /**
         * Each push is matched by a pop; an unmatched one would shift every later key into the
         * wrong section and change the paths written to the config file.
         */
        ServerConfig(final ModConfigSpec.Builder b) {
            // Opens the root section; it stays open until the last pop of the constructor.
            b.comment("Sol's Block & Parry - server configuration").push("server");

            // The stamina section has no comment of its own and holds only the base value.
            b.push("stamina");
            blockStaminaBase = b
                    .comment("Starting Guard stamina before progression bonuses.")
                    .defineInRange("blockStaminaBase", 20.0, 1.0, 10000.0);
            b.pop();

            b.comment("Directional ordinary Guard behavior.").push("guard");
            frontBlockDamageReductionPercent = b
                    .comment("Damage prevented inside the frontal cone. 0.75 = 75%.")
                    .defineInRange("frontBlockDamageReductionPercent", 0.75, 0.0, 1.0);
            nonfrontalBlockDamageReductionPercent = b
                    .comment("Damage prevented from the rear, flank, centered, or unknown direction.")
                    .defineInRange("nonfrontalBlockDamageReductionPercent", 0.30, 0.0, 1.0);
            frontBlockKnockbackReductionPercent = b
                    .comment("Knockback prevented for a frontal ordinary Guard hit.")
                    .defineInRange("frontBlockKnockbackReductionPercent", 0.50, 0.0, 1.0);
            nonfrontalBlockKnockbackReductionPercent = b
                    .comment("Knockback prevented for a nonfrontal ordinary Guard hit.")
                    .defineInRange("nonfrontalBlockKnockbackReductionPercent", 0.20, 0.0, 1.0);
            guardMovementSpeedPercent = b
                    .comment("Movement speed retained while guarding. 0.50 = 50%; sprinting is disabled.")
                    .defineInRange("guardMovementSpeedPercent", 0.50, 0.05, 1.0);
            blockIntervalCooldownSeconds = b
                    .comment("Seconds after normally releasing Guard before Guard can be entered again. Set to 0 to disable.")
                    .defineInRange("blockIntervalCooldownSeconds", 1.0, 0.0, 60.0);
            b.pop();

            b.comment("Perfect Block is a front-only, zero-damage timed Guard.").push("perfectBlock");
            perfectBlockWindowTicks = b
                    .comment("Exact number of server ticks in the Perfect Block window. Three ticks = 150 ms.")
                    .defineInRange("perfectBlockWindowTicks", 3, 1, 10);
            perfectBlockRearmReleaseTicks = b
                    .comment("Consecutive released ticks required before a new window can arm.")
                    .defineInRange("perfectBlockRearmReleaseTicks", 3, 1, 20);
            perfectBlockFrontConeDegrees = b
                    .comment("Total frontal cone width. 120 means 60 degrees to either side.")
                    .defineInRange("perfectBlockFrontConeDegrees", 120.0, 30.0, 180.0);
            perfectBlockStunSecondsPvE = b
                    .comment("Stagger applied to a non-player attacker.")
                    .defineInRange("perfectBlockStunSecondsPvE", 1.5, 0.0, 30.0);
            perfectBlockStunSecondsPvP = b
                    .comment("Stagger applied to a player attacker.")
                    .defineInRange("perfectBlockStunSecondsPvP", 0.75, 0.0, 30.0);
            perfectBlockKnockbackStrength = b
                    .comment("Forced attacker knockback applied before stagger anchoring.")
                    .defineInRange("perfectBlockKnockbackStrength", 0.65, 0.0, 5.0);
            consumePerfectBlockedProjectiles = b
                    .comment("Remove an ordinary direct projectile after a successful Perfect Block.")
                    .define("consumePerfectBlockedProjectiles", true);
            b.pop();

            // Groups the Guard Break values; blockCooldownSeconds has a minimum of 1.0, unlike
            // blockIntervalCooldownSeconds, which may be 0.
            b.push("blockBreak");
            blockBreakStunSeconds = b
                    .comment("Full action-lock duration after Guard stamina is exhausted.")
                    .defineInRange("blockBreakStunSeconds", 2.0, 0.0, 30.0);
            blockCooldownSeconds = b
                    .comment("Total Guard cooldown beginning at Guard Break.")
                    .defineInRange("blockCooldownSeconds", 5.0, 1.0, 60.0);
            // Given as a fraction of maximum stamina: with the default 0.20, a 20-stamina player
            // needs 4 stamina and a 200-stamina player needs 40.
            blockBreakReentryPercent = b
                    .comment("Fraction of maximum stamina required before Guard can be freshly pressed again.")
                    .defineInRange("blockBreakReentryPercent", 0.20, 0.01, 1.0);
            b.pop();

            b.push("regeneration");
            blockRegenDelaySeconds = b
                    .comment("Delay after Guard release or Guard Break before stamina starts regenerating. The separate Guard Break cooldown does not pause stamina recovery.")
                    .defineInRange("blockRegenDelaySeconds", 2.5, 0.0, 30.0);
            // This value is a percentage rather than a fraction, so 10.0 means 10%. Per its option
            // comment, that is 20 stamina per second at 200 maximum stamina.
            blockRegenPercentPerSecond = b
                    .comment("Percentage of maximum stamina regenerated per second.")
                    .defineInRange("blockRegenPercentPerSecond", 10.0, 0.1, 100.0);
            blockRegenMinRate = b
                    .comment("Minimum stamina regenerated per second.")
                    .defineInRange("blockRegenMinRate", 0.5, 0.01, 50.0);
            b.pop();

            b.comment("Heavy hits consume extra stamina without inflating progression.").push("heavyDamage");
            heavyDamageMinimumThreshold = b
                    .comment("Minimum original incoming damage cutoff for a heavy hit.")
                    .defineInRange("heavyDamageMinimumThreshold", 20.0, 1.0, 100000.0);
            heavyDamageThresholdOfMaxStamina = b
                    .comment("Dynamic heavy-hit cutoff as a fraction of the player's current maximum Guard stamina. 0.40 makes 80 damage the cutoff at 200 maximum stamina.")
                    .defineInRange("heavyDamageThresholdOfMaxStamina", 0.40, 0.0, 10.0);
            heavyDamageMultiplier = b
                    .comment("Stamina multiplier for prevented damage attributable above the dynamic cutoff.")
                    .defineInRange("heavyDamageMultiplier", 1.5, 1.0, 5.0);
            b.pop();

            b.comment("Lifetime progression from actual damage prevented by ordinary Guard.").push("progression");

            // Each tier pushes its own section, so the repeated keys staminaCap, damagePerBonus
            // and bonusAmount resolve to distinct paths such as progression.tier1.staminaCap.
            b.push("tier1");
            tier1StaminaCap = b.defineInRange("staminaCap", 50, 2, 100000);
            tier1DamagePerBonus = b.defineInRange("damagePerBonus", 50.0, 10.0, 1_000_000.0);
            tier1BonusAmount = b.defineInRange("bonusAmount", 2.0, 1.0, 1000.0);
            b.pop();

            b.push("tier2");
            tier2StaminaCap = b.defineInRange("staminaCap", 100, 2, 100000);
            tier2DamagePerBonus = b.defineInRange("damagePerBonus", 150.0, 10.0, 1_000_000.0);
            tier2BonusAmount = b.defineInRange("bonusAmount", 3.0, 1.0, 1000.0);
            b.pop();

            b.push("tier3");
            tier3StaminaCap = b.defineInRange("staminaCap", 150, 2, 100000);
            tier3DamagePerBonus = b.defineInRange("damagePerBonus", 400.0, 10.0, 1_000_000.0);
            tier3BonusAmount = b.defineInRange("bonusAmount", 5.0, 1.0, 1000.0);
            b.pop();

            b.push("tier4");
            tier4StaminaCap = b.defineInRange("staminaCap", 200, 2, 100000);
            tier4DamagePerBonus = b.defineInRange("damagePerBonus", 800.0, 10.0, 1_000_000.0);
            tier4BonusAmount = b.defineInRange("bonusAmount", 5.0, 1.0, 1000.0);
            b.pop();

            // The overflow section has no staminaCap key; it defines only the damage and bonus
            // amounts.
            b.push("overflow");
            overflowDamagePerBonus = b.defineInRange("damagePerBonus", 10_000.0, 10.0, 1_000_000.0);
            overflowBonusAmount = b.defineInRange("bonusAmount", 10.0, 1.0, 1000.0);
            b.pop();

            // Defined directly in progression, after overflow is popped, so its path is
            // progression.maxBonusStamina.
            progressionMaxBonusStamina = b
                    .comment("Hard cap on progression bonus stamina. The default 180 plus 20 base keeps the 200 maximum.")
                    .defineInRange("maxBonusStamina", 180.0, 0.0, 100000.0);

            // Opens progression.antiFarm; threatTiers, pve, pvp and the source-tracking keys below
            // all nest inside it.
            b.comment(
                    "Farm-resistant rolling progression budgets. These limits affect only lifetime",
                    "progression credit; Guard damage reduction, stamina drain, animations, and",
                    "Perfect Block outcomes are never weakened by this section.").push("antiFarm");
            progressionPerHitCapMultiplier = b
                    .comment(
                            "Multiplier for the dynamic per-hit credit cap. 1.0 caps credit at the",
                            "prevented portion of the current heavy-hit cutoff.")
                    .defineInRange("perHitCapMultiplier", 1.0, 0.05, 10.0);
            // Both elite and boss values in this section share the same ranges pairwise, so
            // raising a boss value to its elite value in validateLoadedValues always stays within
            // the boss range.
            b.comment(
                    "Adaptive PvE source tiers. Tiers enlarge only the finite per-source",
                    "allowance and per-hit cap. They never increase refill speed or the",
                    "defender-wide PvE pool, so boss cycling cannot raise long-term throughput.").push("threatTiers");
            eliteThreatSourceCapacityMultiplier = b
                    .comment("Elite per-source burst multiplier.")
                    .defineInRange("eliteSourceCapacityMultiplier", 2.0, 1.0, 10.0);
            bossThreatSourceCapacityMultiplier = b
                    .comment("Boss per-source burst multiplier.")
                    .defineInRange("bossSourceCapacityMultiplier", 3.0, 1.0, 10.0);
            eliteThreatPerHitCapMultiplier = b
                    .comment("Elite per-hit progression-credit multiplier.")
                    .defineInRange("elitePerHitCapMultiplier", 1.25, 1.0, 5.0);
            bossThreatPerHitCapMultiplier = b
                    .comment("Boss per-hit progression-credit multiplier.")
                    .defineInRange("bossPerHitCapMultiplier", 1.50, 1.0, 5.0);
            // These four elite statistics have no option comments; their keys are eliteHealth,
            // eliteAttack, eliteDefense and eliteKnockbackResistance.
            eliteThreatHealth = b.defineInRange("eliteHealth", 60.0, 1.0, 10_000_000.0);
            eliteThreatAttack = b.defineInRange("eliteAttack", 8.0, 0.0, 10_000_000.0);
            eliteThreatDefense = b
                    .comment("Effective defense is armor plus twice armor toughness.")
                    .defineInRange("eliteDefense", 10.0, 0.0, 10_000_000.0);
            eliteThreatKnockbackResistance = b.defineInRange("eliteKnockbackResistance", 0.5, 0.0, 1.0);
            bossThreatHealth = b.defineInRange("bossHealth", 200.0, 1.0, 10_000_000.0);
            bossThreatAttack = b.defineInRange("bossAttack", 16.0, 0.0, 10_000_000.0);
            bossThreatDefense = b.defineInRange("bossDefense", 20.0, 0.0, 10_000_000.0);
            bossThreatKnockbackResistance = b.defineInRange("bossKnockbackResistance", 0.8, 0.0, 1.0);
            bossThreatRequiredSignals = b
                    .comment("Boss thresholds that must match. One statistic at twice its boss threshold also qualifies.")
                    .defineInRange("bossRequiredSignals", 2, 1, 4);
            // Method references to validEntityPattern are applied to each element, so a single bad
            // entry such as "Mod:Zombie" fails validation.
            normalThreatEntityIds = b
                    .comment("Force Normal by entity ID. Supports an exact ID or a trailing wildcard, e.g. customnpcs:*.")
                    .defineList("normalEntityIds", List.of(), GuardConfig::validEntityPattern);
            eliteThreatEntityIds = b
                    .comment("Force Elite by entity ID. Exact IDs or trailing wildcards.")
                    .defineList("eliteEntityIds", List.of(), GuardConfig::validEntityPattern);
            bossThreatEntityIds = b
                    .comment("Force Boss by entity ID. Exact IDs or trailing wildcards.")
                    .defineList("bossEntityIds", List.of(), GuardConfig::validEntityPattern);
            b.pop();

            // With the defaults, an emptied per-source budget needs 8 × 45 = 360 seconds to refill
            // fully, and the global pool needs 24 × 20 = 480 seconds.
            b.comment("PvE uses one budget per responsible mob/owner plus one global PvE pool.")
                    .push("pve");
            progressionPvESourceBurstHits = b
                    .comment("Full dynamic hit-equivalents initially available per responsible PvE source.")
                    .defineInRange("sourceBurstHits", 8.0, 1.0, 1000.0);
            progressionPvESourceRefillSecondsPerHit = b
                    .comment("Server-running seconds needed to replenish one source hit-equivalent.")
                    .defineInRange("sourceRefillSecondsPerHit", 45.0, 1.0, 86400.0);
            progressionPvEGlobalBurstHits = b
                    .comment("Full dynamic hit-equivalents in the defender-wide PvE safety pool.")
                    .defineInRange("globalBurstHits", 24.0, 1.0, 10000.0);
            progressionPvEGlobalRefillSecondsPerHit = b
                    .comment("Server-running seconds needed to replenish one global PvE hit-equivalent.")
                    .defineInRange("globalRefillSecondsPerHit", 20.0, 1.0, 86400.0);
            b.pop();

            // With the defaults, a per-player budget needs 4 × 90 = 360 seconds to refill and the
            // global PvP pool needs 12 × 45 = 540 seconds.
            b.comment("PvP has stricter independent budgets to discourage alt-account trading.")
                    .push("pvp");
            progressionPvPSourceBurstHits = b
                    .comment("Full dynamic hit-equivalents initially available per responsible player.")
                    .defineInRange("sourceBurstHits", 4.0, 1.0, 1000.0);
            progressionPvPSourceRefillSecondsPerHit = b
                    .comment("Server-running seconds needed to replenish one player hit-equivalent.")
                    .defineInRange("sourceRefillSecondsPerHit", 90.0, 1.0, 86400.0);
            progressionPvPGlobalBurstHits = b
                    .comment("Full dynamic hit-equivalents in the defender-wide PvP safety pool.")
                    .defineInRange("globalBurstHits", 12.0, 1.0, 10000.0);
            progressionPvPGlobalRefillSecondsPerHit = b
                    .comment("Server-running seconds needed to replenish one global PvP hit-equivalent.")
                    .defineInRange("globalRefillSecondsPerHit", 45.0, 1.0, 86400.0);
            // Defined before the pvp pop, so its path is progression.antiFarm.pvp.creditSameTeam.
            progressionCreditSameTeamPvP = b
                    .comment("Allow Guard progression from allied/scoreboard-team player sources.")
                    .define("creditSameTeam", false);
            b.pop();

            // These two keys and the tracking keys below come after the pvp pop, so they sit
            // directly in antiFarm and apply to both PvE and PvP.
            progressionCreditCreativePlayers = b
                    .comment("Allow progression when either PvP participant is in Creative mode.")
                    .define("creditCreativePlayers", false);
            progressionCreditFakePlayers = b
                    .comment("Allow progression from NeoForge FakePlayer automation sources.")
                    .define("creditFakePlayers", false);
            // Bounded between 8 and 512 entries per defender; the option comment states that the
            // oldest entries are evicted past this limit.
            progressionTrackedSourceLimit = b
                    .comment("Maximum persistent per-source entries per defender. Oldest entries are evicted.")
                    .defineInRange("trackedSourceLimit", 128, 8, 512);
            progressionSourceExpiryMinutes = b
                    .comment("Server-running inactive minutes before a per-source entry expires.")
                    .defineInRange("sourceExpiryMinutes", 120.0, 1.0, 10080.0);
            // Two pops close antiFarm and then progression, which makes damageSources a direct
            // child of server.
            b.pop();
            b.pop();

            b.push("damageSources");
            // The validator trims before its emptiness test, so an element of only spaces is
            // rejected while " fall " passes.
            unblockableDamageSourceIds = b
                    .comment(
                            "Additional DamageSource message IDs that bypass Guard and Perfect Block.",
                            "Built-in environmental hazards always bypass both, even if removed from this list.")
                    .defineList("unblockableIds",
                            Arrays.asList("outOfWorld", "starve", "fall", "drown", "inWall",
                                    "cramming", "wither", "onFire", "inFire", "lava", "hotFloor",
                                    "cactus", "sweetBerryBush", "dryout", "generic"),
                            value -> value instanceof String stringValue && !stringValue.trim().isEmpty());
            b.pop();

            // Shield
            b.push("shield");
            // The option comments describe a precedence: shieldOnlyGuard takes priority over
            // disableBareHandGuard, and allowVanillaShieldUse changes which blocking is available.
            shieldOnlyGuard = b
                    .comment(
                            "Require a shield in either hand for Guard/Perfect Block. Overrides disableBareHandGuard.",
                            "With vanilla shield mode also enabled, only vanilla shield blocking is available.")
                    .define("shieldOnlyGuard", false);
            disableBareHandGuard = b
                    .comment(
                            "Require an item in either hand for Guard/Perfect Block. Any item counts.",
                            "Shield-only Guard takes priority when enabled.")
                    .define("disableBareHandGuard", false);
            allowVanillaShieldUse = b
                    .comment("Use normal right-click shield blocking. Equipped shields disable Sol's Guard/Perfect Block.",
                            "Vanilla direction/damage rules apply. Guard Break and Guard Rest still prevent blocking.")
                    .define("allowVanillaShieldUse", false);
            // Stored under the key guardStaminaCapacity is not used here; the key is
            // "guardStaminaCostMultiplier" in server.shield, not the field name. The range stops
            // at 1.0, so this multiplier can only lower the cost.
            shieldGuardStaminaCostMultiplier = b
                    .comment("Shield Guard stamina multiplier. 0.65 costs 35% less. Not used for vanilla shield blocks.")
                    .defineInRange("guardStaminaCostMultiplier", 0.65, 0.05, 1.0);
            consumeVanillaShieldStamina = b
                    .comment("Charge stamina for vanilla shield blocks and pause regeneration while raised.",
                            "False disables this cost, but never bypasses Guard Break, Guard Rest or stun.")
                    .define("consumeVanillaShieldStamina", true);
            // Its minimum of 1.0 means a vanilla shield block never costs less than one stamina
            // per damage point while consumeVanillaShieldStamina is true.
            vanillaShieldStaminaCostMultiplier = b
                    .comment("Stamina per damage point blocked by a vanilla shield. Default: 4 damage costs 5 stamina.",
                            "No maximum-stamina scaling or heavy-hit surcharge. Requires consumeVanillaShieldStamina=true.")
                    .defineInRange("vanillaShieldStaminaCostMultiplier", 1.25, 1.0, 10.0);
            b.pop();

            // The shieldAnimations section is a sibling of shield, directly under server.
            b.comment("Server-controlled shield animations, synchronized to every player.").push("shieldAnimations");
            customShieldFirstPersonAnimations = b
                    .comment("Use Sol's first-person shield Guard animation and camera motion. False uses vanilla rendering.",
                            "Applies to everyone; weapon and bare-hand animations are unchanged.")
                    .define("customShieldFirstPersonAnimations", true);
            customShieldThirdPersonAnimations = b
                    .comment("Use Sol's third-person shield Guard animation. False uses the vanilla shield pose for everyone.")
                    .define("customShieldThirdPersonAnimations", true);
            b.pop();

            // Closes the root server section opened at the start of the constructor.
            b.pop();
        }
    }


    /**
     * Reads the loaded server values through get() and writes corrections with set(), so it needs
     * the server config to be loaded. It adjusts only the tier caps and the boss threat values,
     * and logs one warning for each group it changes.
     */
    public static void validateLoadedValues() {
        int firstCap = SERVER.tier1StaminaCap.get();
        // Each cap is lifted to at least one above the previous adjusted cap; tier1 itself is
        // never changed. Example: caps 50, 40, 150, 120 become 50, 51, 150, 151.
        final int secondCap = Math.max(firstCap + 1, SERVER.tier2StaminaCap.get());
        final int thirdCap = Math.max(secondCap + 1, SERVER.tier3StaminaCap.get());
        final int fourthCap = Math.max(thirdCap + 1, SERVER.tier4StaminaCap.get());
        // All three caps are written when any one differs; unchanged ones are written back with
        // their own value.
        if (secondCap != SERVER.tier2StaminaCap.get() || thirdCap != SERVER.tier3StaminaCap.get()
                || fourthCap != SERVER.tier4StaminaCap.get()) {
            SERVER.tier2StaminaCap.set(secondCap);
            SERVER.tier3StaminaCap.set(thirdCap);
            SERVER.tier4StaminaCap.set(fourthCap);
            SolsGuardCombat.LOGGER.warn(
                    "Adjusted Perfect Block progression caps to strict ascending order: {}, {}, {}, {}",
                    firstCap, secondCap, thirdCap, fourthCap);
        }

        // Compound |= on booleans always evaluates its right side, so every raiseTo call runs even
        // after an earlier one returned true.
        boolean adjustedThreats = false;
        adjustedThreats |= raiseTo(SERVER.bossThreatSourceCapacityMultiplier,
                SERVER.eliteThreatSourceCapacityMultiplier.get());
        adjustedThreats |= raiseTo(SERVER.bossThreatPerHitCapMultiplier,
                SERVER.eliteThreatPerHitCapMultiplier.get());
        adjustedThreats |= raiseTo(SERVER.bossThreatHealth, SERVER.eliteThreatHealth.get());
        adjustedThreats |= raiseTo(SERVER.bossThreatAttack, SERVER.eliteThreatAttack.get());
        adjustedThreats |= raiseTo(SERVER.bossThreatDefense, SERVER.eliteThreatDefense.get());
        adjustedThreats |= raiseTo(SERVER.bossThreatKnockbackResistance,
                SERVER.eliteThreatKnockbackResistance.get());
        if (adjustedThreats) {
            SolsGuardCombat.LOGGER.warn(
                    "Raised one or more Boss threat values so they are not below their Elite equivalents.");
        }
    }

    /**
     * Returns true only when it wrote a value. Example: a boss health of 50 against an elite
     * health of 60 is set to 60 and returns true, while 60 against 60 is left alone and returns
     * false.
     */
    private static boolean raiseTo(final ModConfigSpec.DoubleValue value,
            final double minimum) {
        if (value.get() >= minimum) {
            return false;
        }
        value.set(minimum);
        return true;
    }

    /**
     * Accepts "namespace:path" or a prefix ending in one trailing "*". The namespace must match
     * [a-z0-9_.-] and the path [a-z0-9_./-], so uppercase letters or a second colon are rejected.
     */
    private static boolean validEntityPattern(final Object value) {
        if (!(value instanceof String stringValue)) {
            return false;
        }
        // Surrounding spaces are ignored for the check only; the stored list element keeps them.
        String pattern = stringValue.trim();
        final boolean wildcard = pattern.endsWith("*");
        if (wildcard) {
            // Only one trailing star is removed; "a:b**" leaves "a:b*", which later fails the rule
            // that no "*" may remain.
            pattern = pattern.substring(0, pattern.length() - 1);
        }
        final int separator = pattern.indexOf(':');
        // Rejects a missing colon, a leading colon such as ":zombie", and a second colon such as
        // "a:b:c".
        if (separator <= 0 || pattern.indexOf(':', separator + 1) >= 0) {
            return false;
        }
        // The path is valid only when at least one character follows the colon and all of them are
        // allowed characters; for "minecraft:zombie", validPath is true.
        final boolean validPath = separator < pattern.length() - 1
                && pattern.substring(separator + 1).matches("[a-z0-9_./-]+");
        // An empty path is allowed only for a wildcard: "examplemod:*" trims to "examplemod:",
        // whose colon is its last character, so it passes. "examplemod:" without the star fails.
        // "minecraft:zom*" passes as a prefix with path "zom".
        return (validPath || (wildcard && separator == pattern.length() - 1))
                && pattern.substring(0, separator).matches("[a-z0-9_.-]+")
                && !pattern.contains("*")
                && (!wildcard || !pattern.isEmpty());
    }

}
