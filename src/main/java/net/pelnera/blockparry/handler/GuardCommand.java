/*
 * Registers the /solsblock command tree and a /check_stats alias that shows personal Guard status,
 * help and operator tools. Each handler looks up the target's IGuardData through GuardCapability.
 * If the data is absent, it reports a red failure and returns 0. On success, handlers send chat
 * lines through shared formatting helpers and return 1. Progression edits rewrite the lifetime
 * credit stored as total damage taken, trim current stamina to the new maximum, and mark the data
 * dirty. Status views combine config values with BlockToughnessCalculator and GuardCombatRules
 * results, plus renewable PvE/PvP credit pool snapshots.
 */
package net.pelnera.blockparry.handler;

import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.pelnera.blockparry.api.GuardThreatTier;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.BlockToughnessCalculator;
import net.pelnera.blockparry.core.GuardCombatRules;
import net.pelnera.blockparry.core.GuardThreatClassifier;
import net.pelnera.blockparry.core.ProgressionAntiFarmManager;
import net.pelnera.blockparry.core.ProgressionBudgetLedger;
import net.pelnera.blockparry.core.ProgressionSourceType;
import net.pelnera.blockparry.core.StunManager;

/** Server-authoritative Guard progression and diagnostics. */
public final class GuardCommand {
    /**
     * Caps both the parser range of the amount argument and the result of an ADD, so repeated
     * grants cannot exceed this value.
     */
    private static final float MAX_ADMIN_CREDIT = 1_000_000_000.0f;

    private GuardCommand() {}

    /**
     * The root node is open to permission level 0, and the admin branch needs level 2. Bare
     * /solsblock, admin, progression and credit nodes fall back to a status or help screen instead
     * of failing.
     */
    public static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("solsblock")
                .requires(source -> source.hasPermission(0))
                .executes(GuardCommand::showStatusOrHelp)
                .then(Commands.literal("status").executes(GuardCommand::showOwnStatus))
                .then(Commands.literal("help").executes(GuardCommand::showHelp))
                .then(Commands.literal("admin")
                        .requires(source -> source.hasPermission(2))
                        .executes(GuardCommand::showAdminHelp)
                        .then(Commands.literal("help").executes(GuardCommand::showAdminHelp))
                        .then(Commands.literal("inspect")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(GuardCommand::inspectPlayer)))
                        .then(Commands.literal("progression")
                                .executes(GuardCommand::showAdminHelp)
                                .then(Commands.literal("set").then(progressionArguments(ProgressionOperation.SET)))
                                .then(Commands.literal("add").then(progressionArguments(ProgressionOperation.ADD)))
                                .then(Commands.literal("remove").then(progressionArguments(ProgressionOperation.REMOVE)))
                                .then(Commands.literal("reset")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> updateProgression(ctx, ProgressionOperation.RESET)))))
                        .then(Commands.literal("credit")
                                .executes(GuardCommand::showAdminHelp)
                                .then(Commands.literal("inspect")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(GuardCommand::inspectCreditPools)))
                                .then(Commands.literal("reset")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(GuardCommand::resetCreditPools))))
                        .then(Commands.literal("threat")
                                .then(Commands.argument("entity", EntityArgument.entity())
                                        .executes(GuardCommand::inspectThreat))))
        );

        dispatcher.register(Commands.literal("check_stats")
                .requires(source -> source.hasPermission(0))
                .executes(GuardCommand::showOwnStatus));
    }

    /**
     * Builds the shared player-then-amount chain for set, add and remove. Brigadier rejects
     * amounts outside 0 to MAX_ADMIN_CREDIT before the handler runs, so negative input never
     * arrives.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> progressionArguments(
            final ProgressionOperation operation) {
        return Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("amount", FloatArgumentType.floatArg(0.0f, MAX_ADMIN_CREDIT))
                        .executes(ctx -> updateProgression(ctx, operation)));
    }

    /**
     * getPlayerOrException throws when the source is not a player, such as the console. The bare
     * root command then shows help instead of status.
     */
    private static int showStatusOrHelp(final CommandContext<CommandSourceStack> ctx) {
        try {
            return displayStatus(ctx.getSource(), ctx.getSource().getPlayerOrException(), false);
        } catch (final CommandSyntaxException ignored) {
            return showHelp(ctx);
        }
    }

    /**
     * Same lookup as the bare root, but a non-player source gets a failure pointing to the admin
     * inspect command and a result of 0.
     */
    private static int showOwnStatus(final CommandContext<CommandSourceStack> ctx) {
        try {
            return displayStatus(ctx.getSource(), ctx.getSource().getPlayerOrException(), false);
        } catch (final CommandSyntaxException exception) {
            ctx.getSource().sendFailure(text(
                    "Only a player can view personal Guard status. Console operators can use /solsblock admin inspect <player>.",
                    ChatFormatting.RED));
            return 0;
        }
    }

    private static int showHelp(final CommandContext<CommandSourceStack> ctx) {
        final CommandSourceStack source = ctx.getSource();
        header(source, "Sol's Block & Parry Commands");

        // Player command lines appear only for a ServerPlayer source. The admin pointer appears
        // only for permission level 2.
        if (source.getEntity() instanceof ServerPlayer) {
            section(source, "Player commands");
            commandLine(source, "/solsblock", "Show your Guard stamina and progression.");
            commandLine(source, "/solsblock status", "Show the same detailed personal status.");
            commandLine(source, "/solsblock help", "Show commands available to you.");
            commandLine(source, "/check_stats", "Convenience alias for /solsblock status.");
        } else {
            source.sendSuccess(() -> text(
                    "Console has no personal Guard status; select a player with the admin commands below.",
                    ChatFormatting.GRAY), false);
        }

        if (source.hasPermission(2)) {
            section(source, "Administrator commands");
            commandLine(source, "/solsblock admin", "Show operator command details.");
        }
        return 1;
    }

    private static int showAdminHelp(final CommandContext<CommandSourceStack> ctx) {
        final CommandSourceStack source = ctx.getSource();
        header(source, "Sol's Block & Parry - Administrator Commands");
        commandLine(source, "/solsblock admin inspect <player>",
                "Inspect a player's Guard status and anti-farm source count.");
        commandLine(source, "/solsblock admin progression set <player> <amount>",
                "Replace lifetime Guard mastery credit.");
        commandLine(source, "/solsblock admin progression add <player> <amount>",
                "Grant lifetime Guard mastery credit.");
        commandLine(source, "/solsblock admin progression remove <player> <amount>",
                "Remove lifetime Guard mastery credit without going below zero.");
        commandLine(source, "/solsblock admin progression reset <player>",
                "Reset mastery credit and its anti-farm pools.");
        commandLine(source, "/solsblock admin credit inspect <player>",
                "Inspect renewable PvE/PvP progression-credit pools.");
        commandLine(source, "/solsblock admin credit reset <player>",
                "Refill those pools without changing lifetime mastery.");
        commandLine(source, "/solsblock admin threat <entity>",
                "Explain an attacker's Normal, Elite, or Boss credit tier.");
        return 1;
    }

    private static int inspectPlayer(final CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        return displayStatus(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), true);
    }

    /**
     * Used both for personal status (adminDetails false) and admin inspect (true). The flag
     * changes the header, adds the tracked source count and drops the help footer.
     */
    private static int displayStatus(
            final CommandSourceStack source,
            final ServerPlayer target,
            final boolean adminDetails) {
        final IGuardData data = GuardCapability.get(target).orElse(null);
        if (data == null) {
            source.sendFailure(text("Guard data is not available for "
                    + target.getName().getString() + ".", ChatFormatting.RED));
            return 0;
        }

        final float base = GuardConfig.SERVER.blockStaminaBase.get().floatValue();
        final float bonus = BlockToughnessCalculator.getProgressionBonus(target);
        // The maximum is the configured base plus earned bonus. The current value is clamped into
        // 0 to maximum for display only. Example: base 20 and bonus 5 give 25, so a stored 30 is
        // shown as 25.
        final float maximum = base + bonus;
        final float current = Math.min(maximum, Math.max(0.0f, data.getCurrentBlockToughness()));
        // Lifetime credit is the stored total damage taken, with negative values shown as 0.
        final float lifetimeCredit = Math.max(0.0f, data.getTotalDamageTaken());
        final int tier = BlockToughnessCalculator.getCurrentTier(maximum);

        header(source, (adminDetails ? "Admin Guard Inspection - "
                : "Sol's Block & Parry - ") + target.getName().getString());
        labelValue(source, "Guard Stamina", whole(current) + " / " + whole(maximum), ChatFormatting.GREEN);
        labelValue(source, "Guard Mastery",
                BlockToughnessCalculator.getTierName(tier) + " " + BlockToughnessCalculator.getTierNumeral(tier)
                        + " (" + whole(base) + " base + " + whole(bonus) + " earned)",
                ChatFormatting.GOLD);
        labelValue(source, "Lifetime Mastery Credit", whole(lifetimeCredit) + " blocked damage",
                ChatFormatting.WHITE);

        final float maxBonus = GuardConfig.SERVER.progressionMaxBonusStamina.get().floatValue();
        // Once the bonus reaches the configured cap, the upgrade progress line is replaced by a
        // maximum notice.
        if (bonus >= maxBonus) {
            labelValue(source, "Next Upgrade", "Maximum Guard Stamina reached", ChatFormatting.GREEN);
        } else {
            final float remaining = BlockToughnessCalculator.getDamageToNextMilestone(lifetimeCredit);
            final float reward = BlockToughnessCalculator.getCurrentTierReward(maximum);
            final float cost = BlockToughnessCalculator.getCurrentTierCost(maximum);
            // Progress is cost minus remaining, clamped to 0 through cost. Example: cost 100 and
            // remaining 30 show 70 / 100, while remaining 150 shows 0 / 100.
            final float earned = Math.max(0.0f, Math.min(cost, cost - remaining));
            labelValue(source, "Next Upgrade", "+" + whole(reward) + " stamina after "
                    + whole(remaining) + " more mastery credit (" + whole(earned) + " / " + whole(cost) + ")",
                    ChatFormatting.YELLOW);
        }

        // The config holds fractions, so 0.75 is displayed as 75%.
        final double front = GuardConfig.SERVER.frontBlockDamageReductionPercent.get() * 100.0;
        final double other = GuardConfig.SERVER.nonfrontalBlockDamageReductionPercent.get() * 100.0;
        labelValue(source, "Normal Guard", whole(front) + "% frontal damage; "
                + whole(other) + "% from other directions", ChatFormatting.AQUA);
        // Ticks are turned into milliseconds at 50 ms per tick, the 20-ticks-per-second game rate.
        // For example, 4 ticks shows 200 ms.
        labelValue(source, "Perfect Block",
                GuardConfig.SERVER.perfectBlockWindowTicks.get().intValue() * 50
                        + " ms frontal window; valid hits deal no damage", ChatFormatting.GOLD);
        // The threshold scales with this player's maximum stamina, so it changes as mastery grows.
        labelValue(source, "Heavy Attack Threshold", "Damage above "
                + oneDecimal(GuardCombatRules.heavyDamageThreshold(maximum))
                + " consumes extra Guard stamina", ChatFormatting.RED);

        // Also marks the data dirty, so simply viewing status flags the player data for saving.
        displayCreditPools(source, target, data, adminDetails);
        if (!adminDetails) {
            source.sendSuccess(() -> text("Use /solsblock help to view player commands.",
                    ChatFormatting.DARK_GRAY), false);
        }
        return 1;
    }

    private static int updateProgression(
            final CommandContext<CommandSourceStack> ctx,
            final ProgressionOperation operation) throws CommandSyntaxException {
        final ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        final IGuardData data = GuardCapability.get(target).orElse(null);
        if (data == null) {
            ctx.getSource().sendFailure(text("Guard data is not available for "
                    + target.getName().getString() + ".", ChatFormatting.RED));
            return 0;
        }

        final float before = Math.max(0.0f, data.getTotalDamageTaken());
        // RESET has no amount argument, and reading it would throw, so its amount is fixed at 0
        // without touching the context.
        final float amount = operation == ProgressionOperation.RESET
                ? 0.0f : FloatArgumentType.getFloat(ctx, "amount");
        final float after;
        // SET and RESET also refill the anti-farm budgets; ADD and REMOVE leave them alone.
        // Example: REMOVE 50 from 30 gives 0, and ADD near the cap stops at MAX_ADMIN_CREDIT.
        switch (operation) {
            case SET -> { after = amount; data.resetProgressionBudgets(); }
            case ADD -> after = Math.min(MAX_ADMIN_CREDIT, before + amount);
            case REMOVE -> after = Math.max(0.0f, before - amount);
            default -> { after = 0.0f; data.resetProgressionBudgets(); }
        }

        data.setTotalDamageTaken(after);
        // The maximum is computed only after the new credit is written. Lowering credit can shrink
        // it, so current stamina is trimmed down to it but never raised.
        final float maximum = GuardConfig.SERVER.blockStaminaBase.get().floatValue()
                + BlockToughnessCalculator.getProgressionBonus(target);
        data.setCurrentBlockToughness(Math.min(data.getCurrentBlockToughness(), maximum));
        data.markDirty();

        final String action = operation.name().toLowerCase(Locale.ROOT);
        final MutableComponent result = text("Guard progression " + action + " for ", ChatFormatting.GREEN)
                .append(text(target.getName().getString(), ChatFormatting.YELLOW))
                .append(text(": " + whole(before) + " -> " + whole(after)
                        + " mastery credit; max stamina " + whole(maximum) + ".", ChatFormatting.GRAY));
        // Passing true also broadcasts the change to other operators.
        ctx.getSource().sendSuccess(() -> result, true);
        // The target gets a personal notice unless they ran the command on themselves, checked by
        // reference equality with the source entity.
        if (ctx.getSource().getEntity() != target) {
            target.displayClientMessage(text("Your Guard mastery was updated: "
                    + whole(after) + " credit, " + whole(maximum) + " maximum stamina.",
                    ChatFormatting.GOLD), false);
        }
        return 1;
    }

    private static int inspectCreditPools(final CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        final ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        final IGuardData data = GuardCapability.get(target).orElse(null);
        if (data == null) {
            ctx.getSource().sendFailure(text("Guard data is not available for "
                    + target.getName().getString() + ".", ChatFormatting.RED));
            return 0;
        }
        header(ctx.getSource(), "Progression Credit - " + target.getName().getString());
        displayCreditPools(ctx.getSource(), target, data, true);
        ctx.getSource().sendSuccess(() -> text(
                "These renewable pools limit repeated-source mastery farming only. They never reduce Guard protection or stamina.",
                ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    private static int resetCreditPools(final CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        final ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        final IGuardData data = GuardCapability.get(target).orElse(null);
        if (data == null) {
            ctx.getSource().sendFailure(text("Guard data is not available for "
                    + target.getName().getString() + ".", ChatFormatting.RED));
            return 0;
        }
        // Only the renewable pools are refilled; total damage taken stays as it was.
        data.resetProgressionBudgets();
        data.markDirty();
        ctx.getSource().sendSuccess(() -> text("Refilled PvE and PvP progression-credit pools for "
                + target.getName().getString() + ". Lifetime mastery was not changed.",
                ChatFormatting.GREEN), true);
        return 1;
    }

    private static int inspectThreat(final CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        final Entity entity = EntityArgument.getEntity(ctx, "entity");
        // GuardThreatClassifier works on living entities only, so other selected entities end with
        // a failure.
        if (!(entity instanceof LivingEntity)) {
            ctx.getSource().sendFailure(text("Select a living player or mob to inspect its progression-credit tier.",
                    ChatFormatting.RED));
            return 0;
        }
        final GuardThreatClassifier.Result result = GuardThreatClassifier.classify((LivingEntity) entity);
        // Colour follows the tier: red for boss, gold for elite, green otherwise.
        final ChatFormatting tierColor = result.tier == GuardThreatTier.BOSS
                ? ChatFormatting.RED
                : result.tier == GuardThreatTier.ELITE ? ChatFormatting.GOLD : ChatFormatting.GREEN;
        header(ctx.getSource(), "Attacker Threat - " + entity.getName().getString());
        labelValue(ctx.getSource(), "Progression Tier", result.tier.name(), tierColor);
        labelValue(ctx.getSource(), "Entity Type", result.entityTypeId, ChatFormatting.WHITE);
        // Locale.ROOT keeps a dot as the decimal mark. Knockback resistance is a fraction, so 0.5
        // prints as 50%.
        labelValue(ctx.getSource(), "Combat Attributes", String.format(
                Locale.ROOT,
                "%.1f health, %.1f attack, %.1f armor, %.1f toughness, %.0f%% knockback resistance",
                result.maximumHealth, result.attackDamage, result.armor,
                result.armorToughness, result.knockbackResistance * 100.0f), ChatFormatting.AQUA);
        labelValue(ctx.getSource(), "Classification Reason", result.reason, ChatFormatting.GRAY);
        ctx.getSource().sendSuccess(() -> text(
                "This tier controls burst mastery credit from this attacker; it does not change damage or Guard protection.",
                ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    private static void displayCreditPools(
            final CommandSourceStack source,
            final ServerPlayer target,
            final IGuardData data,
            final boolean includeSources) {
        // Both pools are snapshotted at the same canonical time. The data is then marked dirty, so
        // every pool view also flags the player data for saving.
        final long now = StunManager.canonicalTime(target);
        final ProgressionBudgetLedger.PoolSnapshot pve = ProgressionAntiFarmManager
                .globalSnapshot(data, ProgressionSourceType.PVE, now);
        final ProgressionBudgetLedger.PoolSnapshot pvp = ProgressionAntiFarmManager
                .globalSnapshot(data, ProgressionSourceType.PVP, now);
        data.markDirty();
        labelValue(source, "Mastery Credit Available", "PvE " + whole(pve.remaining) + " / "
                + whole(pve.capacity) + "; PvP " + whole(pvp.remaining) + " / "
                + whole(pvp.capacity) + " (recharges automatically)", ChatFormatting.AQUA);
        // The tracked source count, shown against the configured limit, appears only for admin
        // views.
        if (includeSources) {
            labelValue(source, "Tracked Attack Sources",
                    data.getProgressionBudgetLedger().sourceCount() + " / "
                            + GuardConfig.SERVER.progressionTrackedSourceLimit.get(),
                    ChatFormatting.GRAY);
        }
    }

    /**
     * This helper and the ones below send with broadcast false, so output goes only to the command
     * source.
     */
    private static void header(final CommandSourceStack source, final String title) {
        source.sendSuccess(() -> text("=== " + title + " ===", ChatFormatting.GOLD), false);
    }

    private static void section(final CommandSourceStack source, final String title) {
        source.sendSuccess(() -> text(title + ":", ChatFormatting.YELLOW), false);
    }

    private static void commandLine(
            final CommandSourceStack source,
            final String command,
            final String explanation) {
        source.sendSuccess(() -> text("  " + command, ChatFormatting.AQUA)
                .append(text(" - " + explanation, ChatFormatting.GRAY)), false);
    }

    private static void labelValue(
            final CommandSourceStack source,
            final String label,
            final String value,
            final ChatFormatting valueColor) {
        source.sendSuccess(() -> text("  " + label + ": ", ChatFormatting.GRAY)
                .append(text(value, valueColor)), false);
    }

    private static MutableComponent text(final String value, final ChatFormatting color) {
        return Component.literal(value).withStyle(color);
    }

    /**
     * Negative values print as 0, with grouping and no decimals. Example: 1234.6 becomes "1,235"
     * and -5 becomes "0".
     */
    private static String whole(final double value) {
        return String.format(Locale.ROOT, "%,.0f", Math.max(0.0, value));
    }

    /**
     * Same clamping with one decimal place. Example: 12.345 becomes "12.3".
     */
    private static String oneDecimal(final double value) {
        return String.format(Locale.ROOT, "%,.1f", Math.max(0.0, value));
    }

    /**
     * Only RESET takes no amount argument; the other three read one.
     */
    private enum ProgressionOperation { SET, ADD, REMOVE, RESET }
}
