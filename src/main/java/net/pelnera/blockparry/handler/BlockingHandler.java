/*
 * Runs the server side of a guard (block) mechanic for players. Damage listeners at several
 * priorities cancel a hit outright during a short perfect-block window after guard starts, and
 * otherwise cut it by a direction-based fraction paid for with block toughness (stamina); running
 * out of stamina breaks the guard and stuns the player. A per-tick handler drives entering and
 * leaving guard from the key state stored in the IGuardData capability, and it also handles
 * stamina recovery, movement slowdown, action locks and syncing to the client. Three static
 * UUID-keyed collections hold recent guard-hit directions, perfect-block recovery end ticks and
 * active vanilla shield users; cleanupPlayer clears all three. When vanilla shield use is allowed
 * it takes precedence over guard, and it can drain the same stamina.
 */
package net.pelnera.blockparry.handler;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.pelnera.blockparry.api.GuardDirection;
import net.pelnera.blockparry.api.event.GuardBlockEvent;
import net.pelnera.blockparry.api.event.PerfectBlockEvent;
import net.pelnera.blockparry.audio.GuardSounds;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.compat.CombatModCompatibility;
import net.pelnera.blockparry.compat.SpellModCompatibility;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.BlockToughnessCalculator;
import net.pelnera.blockparry.core.CombatActionLocks;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.GuardCombatRules;
import net.pelnera.blockparry.core.GuardDamageTracker;
import net.pelnera.blockparry.core.GuardIntervalCooldown;
import net.pelnera.blockparry.core.GuardMovementLimiter;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.core.GuardStaminaRecovery;
import net.pelnera.blockparry.core.GuardTransitionRules;
import net.pelnera.blockparry.core.PerfectBlockAttackInterrupter;
import net.pelnera.blockparry.core.PerfectBlockRecovery;
import net.pelnera.blockparry.core.ProgressionAntiFarmManager;
import net.pelnera.blockparry.core.ProgressionSourceResolver;
import net.pelnera.blockparry.core.ShieldCompatibility;
import net.pelnera.blockparry.core.ShieldGuardRules;
import net.pelnera.blockparry.core.ShieldUsePolicy;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.network.GuardNetwork;
import net.pelnera.blockparry.network.packets.CombatNotifyPacket;
import net.pelnera.blockparry.network.packets.SyncBlockDataPacket;
import net.pelnera.blockparry.network.packets.SyncGuardPosePacket;
import net.pelnera.blockparry.network.packets.SyncPenaltyHitPacket;

/**
 * Every handler is static; the class is registered on the event bus under the mod id.
 */
@EventBusSubscriber(modid = "solsblockparry")
public final class BlockingHandler {
    /**
     * A fixed modifier ID lets applyGuardSpeed replace an existing modifier and lets
     * removeGuardSpeed find it without keeping a reference.
     */
    private static final ResourceLocation GUARD_SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("solsblockparry", "guard_speed");
    /**
     * Holds the direction and tick of each player's last ordinary guarded hit. resolveGuardDamage
     * writes it, and onKnockback reads it but trusts a sample only up to one tick old.
     */
    private static final Map<UUID, DirectionSample> RECENT_GUARD_HITS = new ConcurrentHashMap<>();
    /**
     * Membership marks a vanilla shield use that has begun; endNativeShieldUse acts only when it
     * can remove the entry, so its bookkeeping runs once per use.
     */
    private static final Set<UUID> NATIVE_SHIELD_USERS = ConcurrentHashMap.newKeySet();

    /**
     * Maps each player to the canonical tick at which perfect-block recovery ends; onPlayerTick
     * drops an entry once it is no longer active.
     */
    private static final Map<UUID, Long> PERFECT_RECOVERY = new ConcurrentHashMap<>();

    /**
     * Returns false when there is no entry; whether the end tick itself still counts is decided by
     * PerfectBlockRecovery.active.
     */
    public static boolean isPerfectBlockRecovering(Player player) {
        Long end = PERFECT_RECOVERY.get(player.getUUID());
        return end != null && PerfectBlockRecovery.active(StunManager.canonicalTime(player), end);
    }

    private BlockingHandler() {}

    /**
     * Cancels damage whose source CombatActionLocks refuses, before any guard logic runs. Every
     * later resolver returns early on canceled events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void rejectStunnedAttacks(LivingIncomingDamageEvent event) {
        if (CombatActionLocks.deniesDamage(event.getSource())) {
            event.setCanceled(true);
        }
    }

    // Events already resolved at highest priority when Epic Fight is loaded, so the low-priority pass skips them.
    private static final Set<LivingIncomingDamageEvent> EARLY_EPIC_PERFECT =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * With Epic Fight loaded, the perfect block is resolved here at HIGHEST instead of at LOW.
     * Calling rejectStunnedAttacks first makes sure a denied hit is already canceled when
     * applyPerfectBlock checks, whichever HIGHEST listener runs first. Recording the event makes
     * the LOW pass skip it, and the weak keys let unreferenced events drop out of the set.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void prioritizeEpicFightPerfectBlock(LivingIncomingDamageEvent event) {
        if (!CombatModCompatibility.epicFightLoaded()) return;
        rejectStunnedAttacks(event);
        // add returns false for an instance already recorded, so one event object is resolved here
        // at most once.
        if (EARLY_EPIC_PERFECT.add(event)) applyPerfectBlock(event);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void resolvePerfectBlock(LivingIncomingDamageEvent event) {
        // remove both detects an event handled early and deletes its entry, so each event is
        // resolved by exactly one of the two passes.
        if (EARLY_EPIC_PERFECT.remove(event)) return;
        applyPerfectBlock(event);
    }

    /**
     * Cancels the whole hit only when the defender is a server player blocking with the arm flag
     * set, is not recovering, and is inside the window counted from the block start tick. The
     * attack context must also allow it, and no PerfectBlockEvent.Pre listener may cancel. After
     * that it starts recovery, staggers and pushes the attacker, may remove the projectile, plays
     * feedback, damages the guarding shield, syncs, and posts the Post event with the values
     * actually applied.
     */
    private static void applyPerfectBlock(LivingIncomingDamageEvent event) {
        if (event.isCanceled() || !Float.isFinite(event.getAmount()) || event.getAmount() <= 0.0F
                || event.getEntity().level().isClientSide || !(event.getEntity() instanceof ServerPlayer defender)) return;
        // A suppressed shield use is stopped first, so the next check does not hand the hit to
        // vanilla shield blocking.
        if (ShieldCompatibility.isActivelyUsingShield(defender)
                && ShieldDisableHandler.shouldSuppressShield(defender)) {
            defender.stopUsingItem();
        }
        // While an allowed vanilla shield is raised, vanilla blocking handles the hit and no guard
        // logic applies.
        if (ShieldCompatibility.isActivelyUsingShield(defender)
                && ShieldDisableHandler.isVanillaShieldUseAllowed(defender)) return;
        IGuardData d = GuardCapability.get(defender).orElse(null);
        if (d == null || !isGuardCapable(defender)) return;
        if (!d.isBlocking() || !d.isPerfectBlockArmed() || isPerfectBlockRecovering(defender)) return;
        long now = StunManager.canonicalTime(defender);
        // Example: guard began at tick 1000 and the hit lands at 1003, so elapsed is 3; with a
        // window of 5 that passes, while elapsed 5 would not.
        long elapsed = now - d.getBlockStartTime();
        if (!isPerfectBlockTick(elapsed, GuardConfig.SERVER.perfectBlockWindowTicks.get())) return;

        GuardCombatRules.AttackContext attack = GuardCombatRules.resolve(defender, event.getSource());
        if (!attack.canPerfectBlock()) return;
        LivingEntity effectiveAttacker = attack.attacker;
        // When the context has no living attacker, the entity that ProgressionSourceResolver holds
        // responsible is used instead, if it is living. This lets the stagger and knockback still
        // reach someone.
        if (effectiveAttacker == null) {
            Entity responsible = ProgressionSourceResolver.resolve(
                    defender, event.getSource(), attack).responsibleEntity;
            if (responsible instanceof LivingEntity living) effectiveAttacker = living;
        }
        // The PvP setting is used when that entity is a player and the PvE setting otherwise; for
        // example 0.75 seconds becomes 15 ticks, and the minimum is 1.
        int stagger = secondsToTicks(effectiveAttacker instanceof Player
                ? GuardConfig.SERVER.perfectBlockStunSecondsPvP.get()
                : GuardConfig.SERVER.perfectBlockStunSecondsPvE.get());
        // Removal needs projectile-tagged damage with a Projectile as the direct entity, plus the
        // config flag. Listeners can still change the flag on the Pre event.
        boolean removableProjectile = event.getSource().is(DamageTypeTags.IS_PROJECTILE)
                && attack.directEntity instanceof Projectile;
        PerfectBlockEvent.Pre pre = new PerfectBlockEvent.Pre(defender, effectiveAttacker,
                attack.directEntity, event.getSource(), attack.kind, attack.direction,
                attack.origin, event.getAmount(), stagger,
                GuardConfig.SERVER.perfectBlockKnockbackStrength.get().floatValue(),
                removableProjectile && GuardConfig.SERVER.consumePerfectBlockedProjectiles.get());
        // A canceled Pre returns before the arm flag is cleared, so a later hit inside the same
        // window can still be perfectly blocked.
        if (NeoForge.EVENT_BUS.post(pre).isCanceled()) return;

        // Heaviness comes from the original amount against max toughness and selects the heavy or
        // light sound and pose reaction.
        boolean heavy = GuardCombatRules.isHeavyHit(event.getAmount(), d.getMaxBlockToughness());
        event.setCanceled(true);
        d.setPerfectBlockArmed(false);
        // Until this tick passes, resolveGuardDamage and onKnockback skip the player, actions stay
        // locked, and the tick loop keeps guard up even with the key released.
        PERFECT_RECOVERY.put(defender.getUUID(),
                now + PerfectBlockRecovery.ticks());
        // An interrupt is attempted only when listeners left the flag set and there is an
        // attacker, because of short-circuit evaluation; the result is reported in Post.
        boolean continuousInterrupted = pre.interruptContinuousAttack
                && effectiveAttacker != null
                && PerfectBlockAttackInterrupter.interrupt(defender, effectiveAttacker,
                attack.directEntity, event.getSource(), attack.kind);
        int appliedStagger = 0;
        float appliedKnockback = 0.0F;
        // Listener values are bounded: stagger to 0 through 1200 ticks and knockback to 0 through
        // 5, and clamp turns a non-finite knockback into 0.
        int safeStaggerTicks = Math.max(0, Math.min(1200, pre.staggerTicks));
        float safeKnockback = clamp(pre.knockbackStrength, 0.0F, 5.0F);
        // A stagger of zero skips both the push and the stun, so Post then reports zero for both.
        if (effectiveAttacker != null && safeStaggerTicks > 0) {
            Vec3 push = effectiveAttacker.position().subtract(defender.position());
            // The push needs a horizontal offset. Example: an attacker offset (3, 0, 4) normalizes
            // to (0.6, 0, 0.8); at strength 2 that adds (1.2, 0.15, 1.6) to its motion. An
            // attacker directly above or below gets no push.
            if (push.x * push.x + push.z * push.z > 1.0E-6) {
                push = new Vec3(push.x, 0.0, push.z).normalize().scale(safeKnockback);
                effectiveAttacker.setDeltaMovement(
                        effectiveAttacker.getDeltaMovement().add(push.x, 0.15D, push.z));
                // Marks the entity so the changed velocity is sent to clients.
                effectiveAttacker.hurtMarked = true;
                appliedKnockback = safeKnockback;
            }
            StunManager.stunEntity(effectiveAttacker, safeStaggerTicks,
                    CombatPenaltyType.PERFECT_BLOCK_STAGGER, 2);
            appliedStagger = safeStaggerTicks;
            if (effectiveAttacker instanceof ServerPlayer attackerPlayer) {
                notify(attackerPlayer, CombatNotifyPacket.Type.ATTACK_PERFECTLY_BLOCKED);
            }
        }
        boolean consumed = false;
        // The isAlive check keeps consumed true only for a projectile this code actually discards.
        if (pre.consumeProjectile && attack.directEntity instanceof Projectile
                && attack.directEntity.isAlive()) {
            attack.directEntity.discard();
            consumed = true;
        }
        GuardSounds.play(defender, event.getSource(), attack, GuardSounds.Outcome.PERFECT, heavy);
        notify(defender, CombatNotifyPacket.Type.PERFECT_BLOCK);
        broadcastPerfectBlockSuccess(defender, heavy);
        // The shield takes wear from the full original amount, since the whole hit was stopped.
        ShieldGuardRules.damageGuardingShield(defender, event.getAmount());
        syncToClient(defender, d, now);
        NeoForge.EVENT_BUS.post(new PerfectBlockEvent.Post(
                defender, effectiveAttacker, attack.directEntity, event.getSource(),
                attack.kind, attack.direction, attack.origin, event.getAmount(),
                appliedStagger, appliedKnockback, consumed, continuousInterrupted));
    }

    /**
     * Runs last among incoming-damage listeners so the reduction applies to the amount other mods
     * have already adjusted. Canceled events, perfect blocks among them, are left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void resolveOrdinaryGuard(LivingIncomingDamageEvent event) {
        if (event.isCanceled()) return;
        event.setAmount(resolveGuardDamage(event.getEntity(), event.getSource(),
                event.getAmount(), event.getContainer()));
    }

    /**
     * The same resolver also runs on the final damage stage. GuardDamageTracker lets only one of
     * the two passes reduce a given damage container.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFinalGuardDamage(LivingDamageEvent.Pre event) {
        event.setNewDamage(resolveGuardDamage(event.getEntity(), event.getSource(),
                event.getNewDamage(), event.getContainer()));
    }

    /**
     * Returns incoming unchanged on every early exit. Otherwise a Pre event may adjust the
     * prevented damage and stamina cost, stamina pays in proportion for the prevention, and the
     * remainder is returned.
     */
    private static float resolveGuardDamage(LivingEntity target, DamageSource source,
                                            float incoming, Object container) {
        if (!Float.isFinite(incoming) || incoming <= 0.0F || target.level().isClientSide
                || !(target instanceof ServerPlayer defender)) return incoming;
        if (ShieldCompatibility.isActivelyUsingShield(defender)
                && ShieldDisableHandler.isVanillaShieldUseAllowed(defender)) return incoming;
        IGuardData d = GuardCapability.get(defender).orElse(null);
        if (d == null || !isGuardCapable(defender)) return incoming;
        // While perfect-block recovery runs, ordinary guard does not reduce hits.
        if (!d.isBlocking() || isPerfectBlockRecovering(defender)) return incoming;
        GuardCombatRules.AttackContext attack = GuardCombatRules.resolve(defender, source);
        // Each damage container is guarded at most once across the incoming and final damage passes.
        if (!attack.canOrdinaryGuard() || !GuardDamageTracker.claimContainer(container)) {
            return incoming;
        }
        // The fraction depends on the hit's direction. For example, incoming 10 with reduction 0.6
        // proposes 6 prevented.
        float reduction = GuardCombatRules.reductionFor(attack.direction);
        float proposedPrevented = incoming * reduction;
        float proposedCost = GuardCombatRules.calculateStaminaDrain(
                incoming, reduction, d.getMaxBlockToughness());
        // The drain is scaled by the shield multiplier through ShieldGuardRules when a shield is
        // in either hand.
        proposedCost = ShieldGuardRules.staminaCost(proposedCost,
                ShieldCompatibility.hasShieldInHands(defender),
                GuardConfig.SERVER.shieldGuardStaminaCostMultiplier.get());
        GuardBlockEvent.Pre pre = new GuardBlockEvent.Pre(defender, source, attack.kind,
                attack.direction, attack.origin, incoming, reduction,
                proposedPrevented, proposedCost);
        if (NeoForge.EVENT_BUS.post(pre).isCanceled()) return incoming;
        // Listener output is sanitized: prevented is held within 0 to incoming, with NaN becoming
        // 0, and a non-finite or negative cost becomes 0.
        float prevented = clamp(pre.preventedDamage, 0.0F, incoming);
        float cost = Float.isFinite(pre.staminaCost) ? Math.max(0.0F, pre.staminaCost) : 0.0F;
        float available = Math.max(0.0F, d.getCurrentBlockToughness());
        // Prevention scales with how much of the cost stamina can pay. Example: cost 10 with 4
        // available gives ratio 0.4, so 6 proposed becomes 2.4 prevented, 4 is spent and the guard
        // breaks. A cost of exactly 4 would give full prevention but still break it.
        float ratio = cost <= 0.0F ? 1.0F : Math.min(1.0F, available / cost);
        float actualPrevented = prevented * ratio;
        float spent = Math.min(available, cost);
        boolean broken = cost > 0.0F && cost >= available;
        d.setCurrentBlockToughness(available - spent);
        long now = StunManager.canonicalTime(defender);
        // Progression is credited from the damage actually prevented, not from the proposed
        // amount.
        creditGuardProgression(defender, d, source, attack, incoming, actualPrevented,
                reduction, now);
        // Records the direction so a knockback event in this tick or the next uses the same
        // direction reduction.
        RECENT_GUARD_HITS.put(defender.getUUID(), new DirectionSample(attack.direction, now));
        // A break zeroes stamina, leaves guard and stuns; otherwise the block sound and a light or
        // heavy impact pose play.
        if (broken) breakGuard(defender, d, now, source, attack);
        else {
            GuardSounds.play(defender, source, attack, GuardSounds.Outcome.BLOCK,
                    GuardCombatRules.isHeavyHit(incoming, d.getMaxBlockToughness()));
            broadcastGuardReaction(defender,
                    GuardCombatRules.isHeavyHit(incoming, d.getMaxBlockToughness())
                            ? GuardPoseReaction.IMPACT_HEAVY : GuardPoseReaction.IMPACT_LIGHT);
        }
        ShieldGuardRules.damageGuardingShield(defender, actualPrevented);
        syncToClient(defender, d, now);
        NeoForge.EVENT_BUS.post(new GuardBlockEvent.Post(defender, source, attack.kind,
                attack.direction, attack.origin, incoming, actualPrevented, spent, broken));
        // The caller receives the unprevented part, never below zero.
        return Math.max(0.0F, incoming - actualPrevented);
    }

    /**
     * When a target staggered by a perfect block takes real damage from another entity, this sends
     * a hit-reaction packet with a random variant of 1 or 2 to the target and its trackers.
     * Self-inflicted damage and damage without any source entity are ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPerfectBlockPenaltyDamaged(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        if (event.getNewDamage() <= 0.0F || target.level().isClientSide
                || !StunManager.isStunned(target)
                || StunManager.getPenaltyType(target) != CombatPenaltyType.PERFECT_BLOCK_STAGGER) {
            return;
        }
        Entity attacker = event.getSource().getEntity();
        if (attacker == null) attacker = event.getSource().getDirectEntity();
        if (attacker == null || attacker == target) return;
        int variant = target.getRandom().nextBoolean() ? 1 : 2;
        GuardNetwork.sendToTrackingAndSelf(target, new SyncPenaltyHitPacket(target.getId(), variant));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        IGuardData d = GuardCapability.get(player).orElse(null);
        if (d == null) return;
        long now = StunManager.canonicalTime(player);
        // The penalty is resumed and stamina is recomputed before any guard decision, so this
        // tick's checks see current stun and toughness values.
        StunManager.resumePlayerPenalty(player);
        initializeAndClampStamina(player, d, now);
        if (ShieldCompatibility.isActivelyUsingShield(player)
                && ShieldDisableHandler.shouldSuppressShield(player)) player.stopUsingItem();
        // Once the shield is lowered, the native-use bookkeeping runs once, which stamps the exit
        // time and may pause recovery.
        if (!ShieldCompatibility.isActivelyUsingShield(player)) endNativeShieldUse(player);
        // After a break a fresh press is required. Any token held while the player cannot guard or
        // is stunned is discarded, so it cannot later satisfy canEnterGuard.
        if (d.requiresFreshGuardPress() && d.hasFreshGuardPressToken()
                && (!isGuardCapable(player) || StunManager.isStunned(player))) {
            d.setFreshGuardPressToken(false);
        }

        // Recovery state is read once per tick, and an expired entry is removed here.
        boolean recovering = isPerfectBlockRecovering(player);
        if (!recovering) PERFECT_RECOVERY.remove(player.getUUID());
        // Branch order matters. During recovery the release counter is held at 0, so guard entered
        // right after cannot arm a new perfect block. An allowed raised shield comes next, then
        // counting release ticks (capped at 1000) and leaving guard when the key is up, then
        // entering when the key is down.
        if (recovering && isGuardCapable(player) && !StunManager.isStunned(player)) {
            d.setGuardReleaseTicks(0);
        } else if (ShieldCompatibility.isActivelyUsingShield(player)
                && ShieldDisableHandler.isVanillaShieldUseAllowed(player)) {
            prioritizeShield(player);
        } else if (!d.isGuardKeyDown()) {
            d.setGuardReleaseTicks(Math.min(1000, d.getGuardReleaseTicks() + 1));
            if (d.isBlocking()) exitGuard(player, d, now);
        } else if (!d.isBlocking() && canEnterGuard(player, d, now)) {
            enterGuard(player, d, now);
        }

        // Because && binds tighter than ||, guard ends when the key is up outside recovery, or at
        // any time the player becomes unable to guard or stunned.
        if (d.isBlocking() && (!recovering && !d.isGuardKeyDown()
                || !isGuardCapable(player) || StunManager.isStunned(player))) {
            exitGuard(player, d, now);
        }

        if (d.isBlocking()) {
            player.setSprinting(false);
            applyGuardSpeed(player);
            limitGuardAirMovement(player);
            // The arm flag is cleared as soon as the window passes, so synced state and later hits
            // see it disarmed.
            if (d.isPerfectBlockArmed() && !isPerfectBlockTick(now - d.getBlockStartTime(),
                    GuardConfig.SERVER.perfectBlockWindowTicks.get())) d.setPerfectBlockArmed(false);
        } else {
            removeGuardSpeed(player);
            regenerate(player, d, now);
        }

        // A reached cooldown end is reset to 0, which marks the cooldown as finished.
        if (d.getCooldownEndTime() > 0L && now >= d.getCooldownEndTime())
            d.setCooldownEndTime(0L);
        // While locked, casts are interrupted, denied item use is stopped and the hotbar slot is
        // pinned; otherwise the pinned slot is released.
        if (shouldLockActions(player)) {
            SpellModCompatibility.interruptServerCast(player);
            if (CombatActionLocks.deniesItemUse(player, player.getUseItem())) player.stopUsingItem();
            lockSelectedSlot(player, d);
        } else d.setLockedHotbarSlot(-1);
        // Syncs on even ticks, or at once when the capability reports changes.
        if (now % 2L == 0L || d.isDirty()) syncToClient(player, d, now);
    }

    /**
     * A window below 1 is treated as 1, so only elapsed 0, the tick guard began, qualifies. A
     * window of 3 accepts elapsed 0, 1 and 2.
     */
    public static boolean isPerfectBlockTick(long elapsed, int window) {
        return elapsed >= 0L && elapsed < Math.max(1, window);
    }

    /**
     * Locked while stunned, recovering from a perfect block, or blocking; a player without the
     * capability is locked only by the first two.
     */
    public static boolean shouldLockActions(Player player) {
        IGuardData d = GuardCapability.get(player).orElse(null);
        return StunManager.isStunned(player) || isPerfectBlockRecovering(player)
                || (d != null && d.isBlocking());
    }

    /**
     * This and the other HIGHEST interaction handlers cancel the action whenever shouldLockActions
     * holds.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(AttackEntityEvent e) {
        if (shouldLockActions(e.getEntity())) e.setCanceled(true);
    }

    /**
     * A shield right-click gets its own handling: it is canceled while suppressed or recovering,
     * and otherwise prioritizeShield drops any guard. Other items fall under the normal lock.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (ShieldCompatibility.isShield(event.getItemStack(), player)) {
            if (ShieldDisableHandler.shouldSuppressShield(player)) event.setCanceled(true);
            else if (isPerfectBlockRecovering(player)) event.setCanceled(true);
            else prioritizeShield(player);
            return;
        }
        if (shouldLockActions(player)) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftBlock(PlayerInteractEvent.LeftClickBlock e) {
        if (shouldLockActions(e.getEntity())) e.setCanceled(true);
    }

    /**
     * Applies the same shield-first rule as onUseItem to right-clicks on blocks.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightBlock(PlayerInteractEvent.RightClickBlock event) {
        if (ShieldCompatibility.isShield(event.getItemStack(), event.getEntity())) {
            if (ShieldDisableHandler.shouldSuppressShield(event.getEntity())) event.setCanceled(true);
            else if (isPerfectBlockRecovering(event.getEntity())) event.setCanceled(true);
            else prioritizeShield(event.getEntity());
            return;
        }
        if (shouldLockActions(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteract(PlayerInteractEvent.EntityInteract e) {
        if (shouldLockActions(e.getEntity())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific e) {
        if (shouldLockActions(e.getEntity())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onToss(ItemTossEvent e) {
        if (shouldLockActions(e.getPlayer())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreak(BlockEvent.BreakEvent e) {
        if (shouldLockActions(e.getPlayer())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        // Only placements by a player are checked; other entities are not.
        if (e.getEntity() instanceof Player p && shouldLockActions(p)) e.setCanceled(true);
    }

    /**
     * Scales knockback on a guarding player by the direction of a guarded hit from this tick or
     * the previous one, treating a missing or older sample as NONFRONTAL. Example: strength 0.4
     * with reduction 0.5 becomes 0.2.
     */
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        IGuardData d = GuardCapability.get(player).orElse(null);
        if (d == null || !isGuardCapable(player) || !d.isBlocking()
                || isPerfectBlockRecovering(player)) return;
        DirectionSample sample = RECENT_GUARD_HITS.get(player.getUUID());
        long now = StunManager.canonicalTime(player);
        GuardDirection direction = sample == null || now - sample.time > 1L
                ? GuardDirection.NONFRONTAL : sample.direction;
        event.setStrength(event.getStrength()
                * (1.0F - GuardCombatRules.knockbackReductionFor(direction)));
    }

    /**
     * A player who starts tracking a living entity is sent its stun state and, for a player, its
     * guard pose, so the pose shows without waiting for a change.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer receiver)
                || !(event.getTarget() instanceof LivingEntity tracked)) return;
        StunManager.syncToTracker(receiver, tracked);
        if (tracked instanceof ServerPlayer trackedPlayer) {
            GuardCapability.get(trackedPlayer).ifPresent(data ->
                    GuardNetwork.sendToPlayer(receiver,
                            new SyncGuardPosePacket(tracked.getUUID(), data.isBlocking())));
        }
    }

    /**
     * Clears per-player state and then applies GuardTransitionRules, with cooldown and regen delay
     * converted to ticks rounded up and no one-tick minimum; for example 1.01 seconds becomes 21.
     * It then moves the penalty, shows guard as down and syncs.
     */
    public static void onDimensionTransition(ServerPlayer player) {
        cleanupPlayer(player);
        IGuardData d = GuardCapability.get(player).orElse(null);
        if (d == null) return;
        long now = StunManager.canonicalTime(player);
        GuardTransitionRules.apply(d, now,
                (int) Math.ceil(GuardConfig.SERVER.blockCooldownSeconds.get() * 20.0),
                (int) Math.ceil(GuardConfig.SERVER.blockRegenDelaySeconds.get() * 20.0));
        StunManager.movePlayerPenalty(player);
        broadcastGuardPose(player, false);
        syncToClient(player, d, now);
    }

    public static void cleanupPlayer(Player player) {
        removeGuardSpeed(player);
        RECENT_GUARD_HITS.remove(player.getUUID());
        PERFECT_RECOVERY.remove(player.getUUID());
        NATIVE_SHIELD_USERS.remove(player.getUUID());
    }

    /**
     * Max toughness is recomputed on every call. The first call fills stamina to max and stamps
     * the update time; later calls keep current within 0 to max, so a lower max also lowers
     * current.
     */
    private static void initializeAndClampStamina(ServerPlayer player, IGuardData data,
                                                  long now) {
        float max = BlockToughnessCalculator.calculateMaxToughness(player);
        data.setMaxBlockToughness(max);
        if (!data.isStaminaInitialized()) {
            data.setCurrentBlockToughness(max);
            data.setStaminaInitialized(true);
            data.setLastStaminaUpdateTime(now);
        } else data.setCurrentBlockToughness(Math.min(max,
                Math.max(0.0F, data.getCurrentBlockToughness())));
    }

    /**
     * Besides capability, stun, recovery, the interval cooldown and the break cooldown, stamina
     * must meet a floor. After a break that floor is max times the re-entry percent, for example
     * 100 × 0.5 = 50; otherwise it is 0.0001. A break also requires enough release ticks and a
     * fresh press token.
     */
    private static boolean canEnterGuard(ServerPlayer p, IGuardData d, long now) {
        return isGuardCapable(p)
                && (!ShieldCompatibility.isActivelyUsingShield(p)
                || !ShieldDisableHandler.isVanillaShieldUseAllowed(p)) && !StunManager.isStunned(p)
                && !isPerfectBlockRecovering(p)
                && !GuardIntervalCooldown.active(now, d.getLastBlockExitTime(),
                GuardConfig.SERVER.blockIntervalCooldownSeconds.get())
                && now >= d.getCooldownEndTime()
                && !(d.getCurrentBlockToughness() < (d.requiresFreshGuardPress()
                ? d.getMaxBlockToughness()
                * GuardConfig.SERVER.blockBreakReentryPercent.get().floatValue() : 0.0001F))
                && (!d.requiresFreshGuardPress()
                || d.getGuardReleaseTicks()
                >= GuardConfig.SERVER.perfectBlockRearmReleaseTicks.get())
                && (!d.requiresFreshGuardPress() || d.hasFreshGuardPressToken());
    }

    /**
     * ShieldUsePolicy decides from a shield in either hand, any held item and the three config
     * flags. The player must also be alive and not spectating, sleeping, riding or flying with an
     * elytra.
     */
    private static boolean isGuardCapable(Player p) {
        return ShieldUsePolicy.canGuard(ShieldCompatibility.hasShieldInHands(p),
                !p.getMainHandItem().isEmpty() || !p.getOffhandItem().isEmpty(),
                GuardConfig.SERVER.shieldOnlyGuard.get(),
                GuardConfig.SERVER.disableBareHandGuard.get(),
                GuardConfig.SERVER.allowVanillaShieldUse.get()) && p.isAlive() && !p.isSpectator()
                && !p.isSleeping() && !p.isPassenger() && !p.isFallFlying();
    }

    /**
     * Acts only on successful, uncanceled blocks by a server player actively using a shield. A
     * suppressed shield has its block canceled and its use stopped; otherwise the blocked damage
     * costs stamina.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onVanillaShieldBlock(LivingShieldBlockEvent event) {
        if (event.isCanceled() || !event.getBlocked()
                || !(event.getEntity() instanceof ServerPlayer)
                || !ShieldCompatibility.isActivelyUsingShield(event.getEntity())) {
            return;
        }
        if (ShieldDisableHandler.shouldSuppressShield((ServerPlayer) event.getEntity())) {
            event.setCanceled(true);
            event.getEntity().stopUsingItem();
            return;
        }
        consumeVanillaShieldStamina((ServerPlayer) event.getEntity(),
                event.getDamageSource(), event.getBlockedDamage());
    }

    /**
     * Does nothing unless vanilla shields are allowed and set to consume stamina and the blocked
     * amount is positive and finite. Stamina is initialized first so a new player starts at max,
     * and a spend that reports depletion breaks the guard with the usual stun and cooldown.
     */
    public static void consumeVanillaShieldStamina(ServerPlayer player, DamageSource source,
                                                   float blockedDamage) {
        if (!GuardConfig.SERVER.allowVanillaShieldUse.get()
                || !GuardConfig.SERVER.consumeVanillaShieldStamina.get()
                || player.level().isClientSide || !Float.isFinite(blockedDamage)
                || blockedDamage <= 0.0F) return;
        IGuardData data = GuardCapability.get(player).orElse(null);
        if (data == null) return;
        long now = StunManager.canonicalTime(player);
        initializeAndClampStamina(player, data, now);
        float cost = ShieldGuardRules.vanillaStaminaCost(blockedDamage,
                GuardConfig.SERVER.vanillaShieldStaminaCostMultiplier.get());
        if (ShieldGuardRules.spendVanillaStamina(data, cost, now,
                secondsToTicks(GuardConfig.SERVER.blockRegenDelaySeconds.get()))) {
            breakGuard(player, data, now, source, GuardCombatRules.resolve(player, source));
        }
        syncToClient(player, data, now);
    }

    /**
     * The client answers from its synced lock flag. On the server, a missing capability or an
     * active guard counts as locked, and otherwise ShieldUsePolicy weighs the cooldowns, the
     * fresh-press rule and stamina against a floor of at least 0.0001.
     */
    public static boolean lacksVanillaShieldStamina(Player player) {
        if (player.level().isClientSide) return ShieldUsePolicy.clientShieldLocked();
        IGuardData data = GuardCapability.get(player).orElse(null);
        if (data == null) return true;
        long now = StunManager.canonicalTime(player);
        float minimum = data.requiresFreshGuardPress()
                ? Math.max(0.0001F, data.getMaxBlockToughness()
                * GuardConfig.SERVER.blockBreakReentryPercent.get().floatValue())
                : 0.0001F;
        return data.isBlocking() || ShieldUsePolicy.nativeShieldLocked(
                now < data.getCooldownEndTime(),
                GuardIntervalCooldown.active(now, data.getLastBlockExitTime(),
                        GuardConfig.SERVER.blockIntervalCooldownSeconds.get()),
                data.requiresFreshGuardPress(),
                GuardConfig.SERVER.consumeVanillaShieldStamina.get(),
                data.getCurrentBlockToughness(), minimum);
    }

    /**
     * Only server players are recorded; starting a native shield use lifts the fresh-press
     * requirement.
     */
    public static void beginNativeShieldUse(Player player) {
        if (!(player instanceof ServerPlayer)) return;
        NATIVE_SHIELD_USERS.add(player.getUUID());
        GuardCapability.get(player).ifPresent(data -> data.setRequiresFreshGuardPress(false));
    }

    /**
     * Stamping the exit time starts the interval cooldown, and recovery is paused when shields
     * drain stamina.
     */
    public static void endNativeShieldUse(Player player) {
        if (!(player instanceof ServerPlayer) || !NATIVE_SHIELD_USERS.remove(player.getUUID())) {
            return;
        }
        GuardCapability.get(player).ifPresent(data -> {
            long now = StunManager.canonicalTime(player);
            data.setLastBlockExitTime(now);
            if (GuardConfig.SERVER.consumeVanillaShieldStamina.get()) {
                ShieldGuardRules.pauseVanillaRecovery(data, now,
                        secondsToTicks(GuardConfig.SERVER.blockRegenDelaySeconds.get()));
            }
            syncToClient((ServerPlayer) player, data, now);
        });
    }

    /**
     * Hands control to the vanilla shield. A suppressed shield is lowered instead. Otherwise the
     * key-down flag and press token are cleared so the tick loop does not enter guard until they
     * are set again, and any active guard is exited.
     */
    public static void prioritizeShield(Player player) {
        if (!(player instanceof ServerPlayer)) return;
        if (ShieldDisableHandler.shouldSuppressShield(player)) {
            player.stopUsingItem();
            return;
        }
        ServerPlayer serverPlayer = (ServerPlayer) player;
        GuardCapability.get(serverPlayer).ifPresent(data -> {
            if (ShieldCompatibility.isActivelyUsingShield(player)) {
                NATIVE_SHIELD_USERS.add(player.getUUID());
                data.setRequiresFreshGuardPress(false);
            }
            data.setGuardKeyDown(false);
            data.setFreshGuardPressToken(false);
            if (data.isBlocking()) exitGuard(serverPlayer, data,
                    StunManager.canonicalTime(serverPlayer));
            else data.setPerfectBlockArmed(false);
        });
    }

    /**
     * The arm flag depends on how long the key was released; with a re-arm threshold of 10, a
     * release of 6 ticks enters unarmed. The current hotbar slot is pinned for the duration of the
     * guard.
     */
    private static void enterGuard(ServerPlayer p, IGuardData d, long now) {
        boolean armed = d.getGuardReleaseTicks()
                >= GuardConfig.SERVER.perfectBlockRearmReleaseTicks.get();
        d.setBlocking(true);
        d.setBlockStartTime(now);
        d.setPerfectBlockArmed(armed);
        d.setGuardReleaseTicks(0);
        d.setRequiresFreshGuardPress(false);
        d.setFreshGuardPressToken(false);
        d.setRegenStartTime(0L);
        d.setLockedHotbarSlot(p.getInventory().selected);
        applyGuardSpeed(p);
        broadcastGuardPose(p, true);
        syncToClient(p, d, now);
    }

    /**
     * A recovery delay is scheduled only when stamina is below max; a full bar needs no
     * regeneration.
     */
    private static void exitGuard(ServerPlayer p, IGuardData d, long now) {
        d.setBlocking(false);
        d.setPerfectBlockArmed(false);
        d.setLastBlockExitTime(now);
        d.setLockedHotbarSlot(-1);
        removeGuardSpeed(p);
        if (d.getCurrentBlockToughness() < d.getMaxBlockToughness())
            d.setRegenStartTime(now + secondsToTicks(GuardConfig.SERVER.blockRegenDelaySeconds.get()));
        broadcastGuardPose(p, false);
        syncToClient(p, d, now);
    }

    /**
     * Zeroes stamina, forces a fresh press with release ticks reset, and starts the break
     * cooldown, regen delay and stun. Callers sync to the client afterwards.
     */
    private static void breakGuard(ServerPlayer p, IGuardData d, long now, DamageSource source,
                                   GuardCombatRules.AttackContext attack) {
        d.setCurrentBlockToughness(0.0F);
        d.setBlocking(false);
        d.setPerfectBlockArmed(false);
        d.setRequiresFreshGuardPress(true);
        d.setGuardReleaseTicks(0);
        d.setFreshGuardPressToken(false);
        d.setCooldownEndTime(now + secondsToTicks(GuardConfig.SERVER.blockCooldownSeconds.get()));
        d.setRegenStartTime(now + secondsToTicks(GuardConfig.SERVER.blockRegenDelaySeconds.get()));
        removeGuardSpeed(p);
        broadcastGuardPose(p, false);
        StunManager.stunEntity(p, secondsToTicks(GuardConfig.SERVER.blockBreakStunSeconds.get()),
                CombatPenaltyType.GUARD_BREAK, 2);
        GuardSounds.play(p, source, attack, GuardSounds.Outcome.BREAK, true);
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.ITEM_BREAK,
                SoundSource.PLAYERS, 1.0F, 0.9F);
        notify(p, CombatNotifyPacket.Type.GUARD_BROKEN);
    }

    /**
     * While a stamina-draining vanilla shield is raised, recovery stays paused instead of
     * advancing. Here the delay rounds to nearest with a floor of 0.
     */
    private static void regenerate(ServerPlayer p, IGuardData d, long now) {
        if (GuardConfig.SERVER.allowVanillaShieldUse.get()
                && GuardConfig.SERVER.consumeVanillaShieldStamina.get()
                && ShieldCompatibility.isActivelyUsingShield(p)) {
            ShieldGuardRules.pauseVanillaRecovery(d, now,
                    secondsToTicks(GuardConfig.SERVER.blockRegenDelaySeconds.get()));
            return;
        }
        GuardStaminaRecovery.advance(d, now, Math.max(0,
                        (int) Math.round(GuardConfig.SERVER.blockRegenDelaySeconds.get() * 20.0)),
                GuardConfig.SERVER.blockRegenPercentPerSecond.get(),
                GuardConfig.SERVER.blockRegenMinRate.get());
    }

    /**
     * The config percent becomes a total multiplier offset; 0.6 gives -0.4, so speed becomes 60%.
     * An identical modifier is left in place, and a changed config value replaces it.
     */
    private static void applyGuardSpeed(Player p) {
        AttributeInstance a = p.getAttribute(Attributes.MOVEMENT_SPEED);
        if (a == null) return;
        double amount = GuardConfig.SERVER.guardMovementSpeedPercent.get() - 1.0;
        AttributeModifier old = a.getModifier(GUARD_SPEED_ID);
        if (old != null && Math.abs(old.amount() - amount) < 1.0E-9) return;
        if (old != null) a.removeModifier(old);
        a.addTransientModifier(new AttributeModifier(GUARD_SPEED_ID, amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void removeGuardSpeed(Player p) {
        AttributeInstance a = p.getAttribute(Attributes.MOVEMENT_SPEED);
        if (a == null) return;
        AttributeModifier m = a.getModifier(GUARD_SPEED_ID);
        if (m != null) a.removeModifier(m);
    }

    /**
     * Skipped on the ground or while hurtTime is positive, so motion from being hit is not
     * clipped. When the limiter returns the same object, nothing is written or resent.
     */
    private static void limitGuardAirMovement(Player player) {
        if (player.onGround() || player.hurtTime > 0) return;
        Vec3 motion = player.getDeltaMovement();
        Vec3 limited = GuardMovementLimiter.limitHorizontal(motion,
                Math.max(0.0, player.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        if (limited == motion) return;
        player.setDeltaMovement(limited);
        player.hurtMarked = true;
    }

    /**
     * A stored slot outside the hotbar's 0 to 8, such as -1 after leaving guard, is replaced by
     * the current selection. Any other selection is then forced back and the inventory menu
     * broadcasts the change.
     */
    private static void lockSelectedSlot(ServerPlayer p, IGuardData d) {
        int slot = d.getLockedHotbarSlot();
        if (slot < 0 || slot > 8) {
            slot = p.getInventory().selected;
            d.setLockedHotbarSlot(slot);
        }
        if (p.getInventory().selected != slot) {
            p.getInventory().selected = slot;
            p.inventoryMenu.broadcastChanges();
        }
        p.setSprinting(false);
    }

    /**
     * The anti-farm manager decides how much of the prevented damage counts. If the added total
     * raises the progression bonus, the player gets the action-bar message, the notify packet and
     * the level-up sound.
     */
    private static void creditGuardProgression(ServerPlayer p, IGuardData d,
                                               DamageSource source, GuardCombatRules.AttackContext attack,
                                               float incoming, float amount, float reduction,
                                               long now) {
        ProgressionAntiFarmManager.CreditDecision decision = ProgressionAntiFarmManager.calculateCredit(p, d, source, attack, incoming, amount, reduction, now);
        if (decision.granted <= 0.0F) return;
        float oldBonus = BlockToughnessCalculator.getProgressionBonusFromDamage(
                d.getTotalDamageTaken());
        d.addDamageTaken(decision.granted);
        float newBonus = BlockToughnessCalculator.getProgressionBonusFromDamage(
                d.getTotalDamageTaken());
        if (newBonus > oldBonus) {
            p.displayClientMessage(Component.literal("Guard Strengthened!")
                    .withStyle(ChatFormatting.GOLD), true);
            notify(p, CombatNotifyPacket.Type.STAMINA_UP);
            p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.7F, 1.2F);
        }
    }

    /**
     * Remaining cooldown and penalty are capped at 72000 ticks, and the interval shows 0 while
     * blocking. The perfect window remaining is window minus elapsed, for example 5 − 2 = 3.
     * Marking clean stops onPlayerTick's dirty-triggered syncs.
     */
    private static void syncToClient(ServerPlayer p, IGuardData d, long now) {
        int cooldown = remaining(d.getCooldownEndTime(), now);
        int intervalTotal = GuardIntervalCooldown.ticks(
                GuardConfig.SERVER.blockIntervalCooldownSeconds.get());
        int interval = d.isBlocking() ? 0 : GuardIntervalCooldown.remaining(
                now, d.getLastBlockExitTime(),
                GuardConfig.SERVER.blockIntervalCooldownSeconds.get());
        int penalty = remaining(d.getPenaltyEndTime(), now);
        int window = d.isPerfectBlockArmed() ? Math.max(0,
                GuardConfig.SERVER.perfectBlockWindowTicks.get()
                        - (int) (now - d.getBlockStartTime())) : 0;
        GuardNetwork.sendToPlayer(p, new SyncBlockDataPacket(d.isBlocking(),
                d.getCurrentBlockToughness(), d.getMaxBlockToughness(), cooldown,
                interval, intervalTotal, penalty,
                CombatPenaltyType.fromId(d.getPenaltyTypeId()), window,
                d.isPerfectBlockArmed(), d.requiresFreshGuardPress(),
                GuardConfig.SERVER.allowVanillaShieldUse.get(),
                ShieldDisableHandler.shouldSuppressShield(p),
                GuardConfig.SERVER.customShieldFirstPersonAnimations.get(),
                GuardConfig.SERVER.customShieldThirdPersonAnimations.get()));
        d.markClean();
    }

    private static void broadcastGuardPose(ServerPlayer p, boolean active) {
        GuardNetwork.sendToTrackingAndSelf(p, new SyncGuardPosePacket(p.getUUID(), active));
    }

    private static void broadcastGuardReaction(ServerPlayer p, GuardPoseReaction reaction) {
        GuardNetwork.sendToTrackingAndSelf(p, new SyncGuardPosePacket(p.getUUID(), true, reaction));
    }

    private static void broadcastPerfectBlockSuccess(ServerPlayer p, boolean heavy) {
        broadcastGuardReaction(p, heavy
                ? GuardPoseReaction.PERFECT_BLOCK_SUCCESS_HEAVY
                : GuardPoseReaction.PERFECT_BLOCK_SUCCESS_LIGHT);
    }

    private static void notify(ServerPlayer p, CombatNotifyPacket.Type type) {
        GuardNetwork.sendToPlayer(p, new CombatNotifyPacket(type));
    }

    /**
     * Rounds seconds at 20 ticks each with a floor of 1: 0.5 becomes 10, and 0 or 0.02 becomes 1.
     */
    private static int secondsToTicks(Number seconds) {
        return Math.max(1, (int) Math.round(seconds.doubleValue() * 20.0));
    }

    /**
     * Example: end 1200 at now 1000 gives 200, and an end already passed gives 0.
     */
    private static int remaining(long end, long now) {
        return (int) Math.max(0L, Math.min(72000L, end - now));
    }

    /**
     * Non-finite input, including positive infinity, returns min.
     */
    private static float clamp(float v, float min, float max) {
        return Float.isFinite(v) ? Math.max(min, Math.min(max, v)) : min;
    }

    /**
     * Holds an immutable direction and tick pair stored per player for the knockback lookup.
     */
    private static final class DirectionSample {
        final GuardDirection direction;
        final long time;

        DirectionSample(GuardDirection d, long t) {
            this.direction = d;
            this.time = t;
        }
    }
}
