/*
 * Applies and tracks combat penalties (stuns) on the server and mirrors them as timed visuals on
 * the client. Server entries are keyed by UUID plus dimension and store their times in
 * canonicalTime ticks. stunEntity records an entry, adds effects, disables mob AI and sends a
 * SyncStunPacket. tickEntityStun must run every tick to expire entries and hold entities still.
 * Player penalties are also saved in the guard capability so resumePlayerPenalty can restart them.
 * Client visuals are keyed by network entity id, advanced by clientTick, and dropped once their
 * exit window ends.
 */
package net.pelnera.blockparry.core;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.pelnera.blockparry.SolsGuardCombat;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.network.GuardNetwork;
import net.pelnera.blockparry.network.packets.SyncStunPacket;

public final class StunManager {

    // ---------------------------
    // Server side
    // ---------------------------
    private static final Map<StunKey, StunEntry> SERVER_STUNS = new ConcurrentHashMap<>();

    // ---------------------------
    // Client side (visual only)
    // ---------------------------
    private static final Map<Integer, ClientStunVisual> CLIENT_STUNS = new ConcurrentHashMap<>();

    /**
     * These are extra ticks a client visual stays alive after the penalty ends, so the release
     * animation can play.
     */
    private static final int GUARD_BREAK_EXIT_TICKS = 10;
    private static final int PERFECT_BLOCK_PENALTY_EXIT_TICKS = 4;
    /**
     * A fixed id lets the modifier be found and removed before it is added again.
     */
    private static final ResourceLocation GUARD_BREAK_KNOCKBACK_ID =
            ResourceLocation.fromNamespaceAndPath("solsblockparry", "guard_break_knockback_resistance");
    /**
     * Adds 0.5 to knockback resistance through ADD_VALUE while a guard break lasts.
     */
    private static final double GUARD_BREAK_KNOCKBACK_BONUS = 0.50D;

    private StunManager() {}

    // ---------------------------
    // Key
    // ---------------------------
    private static final class StunKey {
        /**
         * The key pairs UUID with dimension, so the same entity in two dimensions has two separate
         * entries.
         */
        final UUID entityId;
        final ResourceLocation dim;

        StunKey(LivingEntity entity) {
            this.entityId = entity.getUUID();
            this.dim = entity.level().dimension().location();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StunKey other)) return false;
            return entityId.equals(other.entityId) && dim.equals(other.dim);
        }

        @Override
        public int hashCode() {
            return Objects.hash(entityId, dim);
        }
    }

    // ---------------------------
    // Server-side entry
    // ---------------------------
    public static final class StunEntry {
        /**
         * All times are in canonicalTime ticks, and durationTicks is the total length from
         * startGameTime to endGameTime.
         */
        final long startGameTime;
        final long endGameTime;
        final long motionReleaseEndTime;
        final int durationTicks;
        /**
         * Holds the mob's noAi value from before its first stun, which is restored on release.
         */
        final boolean originalNoAi;
        final CombatPenaltyType type;

        // weak → entity消えても残らない
        final WeakReference<LivingEntity> entity;

        StunEntry(long startGameTime, long endGameTime, long motionReleaseEndTime, int durationTicks,
                  boolean originalNoAi, CombatPenaltyType type, LivingEntity entity) {
            this.startGameTime = startGameTime;
            this.endGameTime = endGameTime;
            this.motionReleaseEndTime = motionReleaseEndTime;
            this.durationTicks = durationTicks;
            this.originalNoAi = originalNoAi;
            this.type = type;
            this.entity = new WeakReference<>(entity);
        }
    }

    // ---------------------------
    // Client-side visual
    // ---------------------------
    public static final class ClientStunVisual {
        public final int entityId;
        public final int durationTicks;
        public int remainingTicks;
        public final CombatPenaltyType type;
        private int elapsedTicks;
        /** 0は待機姿勢、1/2は被弾ポーズ。被弾通知ごとに切り替える。 */
        private int hitVariant;

        ClientStunVisual(int entityId, int durationTicks, int elapsedTicks, CombatPenaltyType type) {
            this.entityId = entityId;
            // Duration is at least 1 and elapsed is clamped to [0, duration]. For example,
            // duration 40 with elapsed 50 gives elapsed 40 and remaining 0.
            this.durationTicks = Math.max(1, durationTicks);
            int e = Math.max(0, Math.min(this.durationTicks, elapsedTicks));
            this.remainingTicks = Math.max(0, this.durationTicks - e);
            this.type = type;
            this.elapsedTicks = e;
        }

        /**
         * Converts ticks to seconds at 20 ticks per second.
         */
        public float elapsedSeconds() { return elapsedTicks / 20.0F; }
        public float penaltySeconds() { return durationTicks / 20.0F; }
        /** 硬直終了から最大10tickの解除アニメ用の秒数。硬直中は常に0。 */
        public float releaseSeconds() { return Math.max(0f, elapsedSeconds() - penaltySeconds()); }
        public boolean isPenaltyActive() { return remainingTicks > 0; }

        /** 0=立ち、1/2=被弾ポーズ。 */
        public int hitVariant() { return hitVariant; }

        void startHit(int variant) {
            // Any variant other than 2 becomes 1, so a hit never sets the standing pose 0.
            hitVariant = variant == 2 ? 2 : 1;
            hitStartedAtTick = elapsedTicks;
        }

        /**
         * MIN_VALUE marks that no hit has happened yet.
         */
        private int hitStartedAtTick = Integer.MIN_VALUE;

        /** 最後の被弾開始からの秒数。被弾がまだ無ければ-1。 */
        public float hitSeconds() {
            return hitStartedAtTick == Integer.MIN_VALUE ? -1.0F
                    : Math.max(0, elapsedTicks - hitStartedAtTick) / 20.0F;
        }

        boolean isAnimationVisible() {
            // For example, a 40-tick guard break stays visible while elapsed is below 50, and
            // types other than guard break or perfect-block stagger get no extra ticks.
            int extra = type == CombatPenaltyType.GUARD_BREAK ? GUARD_BREAK_EXIT_TICKS
                    : type == CombatPenaltyType.PERFECT_BLOCK_STAGGER ? PERFECT_BLOCK_PENALTY_EXIT_TICKS : 0;
            return elapsedTicks < durationTicks + extra;
        }
    }

    // ---------------------------
    // Apply
    // ---------------------------
    public static void stunEntity(LivingEntity entity, int durationTicks, CombatPenaltyType type, int motionGraceTicks) {
        // Penalties are only applied on the server; NONE means no penalty.
        if (entity.level().isClientSide) return;
        if (type == CombatPenaltyType.NONE) return;

        int duration = Math.max(1, durationTicks);
        long now = canonicalTime(entity);

        StunKey key = new StunKey(entity);
        StunEntry old = SERVER_STUNS.get(key);

        // A mob that is already stunned has noAi forced to true, so the earlier saved value is
        // kept; reading it again would leave the mob frozen after release.
        boolean originalNoAi = old != null
                ? old.originalNoAi
                : (entity instanceof Mob m && m.isNoAi());

        // A new stun can extend a penalty but never shorten it. For example, at now 100 with an
        // old end of 150 and duration 20, end stays 150 and total is 50.
        long end = Math.max(now + duration, old == null ? 0L : old.endGameTime);
        int total = (int) Math.max(1L, end - now);

        // Horizontal motion is left free until this time.
        long motionRelease = now + Math.max(0, motionGraceTicks);

        StunEntry entry = new StunEntry(now, end, motionRelease, total, originalNoAi, type, entity);
        SERVER_STUNS.put(key, entry);
        // Always resets the modifier, so a new stun of another type removes an earlier guard-break
        // bonus.
        setGuardBreakKnockbackResistance(entity, type == CombatPenaltyType.GUARD_BREAK);

        if (entity instanceof Mob m) {
            // A stunned mob loses its AI and path, and gets maximum slowness for the whole
            // penalty.
            m.setNoAi(true);
            m.getNavigation().stop();
            m.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, total, 255, false, false));
        } else if (entity instanceof Player) {
            // Players get slowness and mining fatigue at amplifier 5 and weakness at 255, all
            // lasting exactly the penalty length.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, total, 5, false, false));
            entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, total, 5, false, false));
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, total, 255, false, false));
            if (type == CombatPenaltyType.PERFECT_BLOCK_STAGGER) {
                // Nausea lasts 5 ticks past the penalty, and at least 10 ticks.
                entity.addEffect(new MobEffectInstance(
                                MobEffects.CONFUSION, Math.max(total + 5, 10), 0, false, false));
            }
            // Saves the entry in the capability so resumePlayerPenalty can rebuild it later.
            if (entity instanceof ServerPlayer sp) persistPlayerEntry(sp, entry);
        } else {
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, total, 255, false, false));
        }

        // A fresh stun starts its client visual at elapsed 0.
        sendVisual(entity, entry, 0);
        SolsGuardCombat.LOGGER.debug("Applied {} to {} for {} ticks", type, entity.getName().getString(), total);
    }

    /**
     * このプレイヤーの既存の硬直エントリを全ディメンション分破棄し、保存済みの硬直から再開する。
     */
    public static void movePlayerPenalty(ServerPlayer player) {
        // Drops this player's entries in every dimension and removes the knockback modifier from
        // any entity those entries still reach. This frees the current-dimension key for
        // resumePlayerPenalty.
        SERVER_STUNS.entrySet().removeIf(entry -> {
            if (!entry.getKey().entityId.equals(player.getUUID())) return false;
            LivingEntity old = entry.getValue().entity.get();
            if (old != null) setGuardBreakKnockbackResistance(old, false);
            return true;
        });
        resumePlayerPenalty(player);
    }

    /** capabilityに残っている硬直がまだ有効なら再開し、期限切れなら消去する。 */
    public static void resumePlayerPenalty(ServerPlayer player) {
        long now = canonicalTime(player);
        GuardCapability.get(player).ifPresent(data -> {
            CombatPenaltyType type = CombatPenaltyType.fromId(data.getPenaltyTypeId());
            // An expired or NONE penalty in the capability is wiped instead of resumed.
            if (type == CombatPenaltyType.NONE || data.getPenaltyEndTime() <= now) {
                clearPersistedPenalty(data);
                return;
            }
            StunKey key = new StunKey(player);
            // A live entry already in this dimension wins and is not overwritten.
            if (SERVER_STUNS.containsKey(key)) return;
            int total = Math.max(1, data.getPenaltyDurationTicks());
            StunEntry entry = new StunEntry(data.getPenaltyStartTime(), data.getPenaltyEndTime(),
                    data.getPenaltyMotionReleaseEndTime(), total, false, type, player);
            SERVER_STUNS.put(key, entry);
            setGuardBreakKnockbackResistance(player, type == CombatPenaltyType.GUARD_BREAK);
            // The client visual resumes partway through; for example, start 100 and now 130 give
            // elapsed 30.
            int elapsed = (int) Math.max(0L, now - entry.startGameTime);
            sendVisual(player, entry, elapsed);
        });
    }

    public static boolean isStunned(LivingEntity entity) {
        StunEntry r = SERVER_STUNS.get(new StunKey(entity));
        // An entry can outlive its end until the next tick removes it, so the time is checked too.
        return r != null && canonicalTime(entity) < r.endGameTime;
    }

    public static CombatPenaltyType getPenaltyType(LivingEntity entity) {
        StunEntry r = SERVER_STUNS.get(new StunKey(entity));
        return r == null ? CombatPenaltyType.NONE : r.type;
    }

    public static Boolean originalNoAiForSave(Mob mob) {
        StunEntry r = SERVER_STUNS.get(new StunKey(mob));
        // A null return means the mob is not stunned; otherwise this is the mob's real noAi value
        // rather than the forced true.
        return r == null ? null : r.originalNoAi;
    }

    // ---------------------------
    // Tick handling (expire + hold still)
    // ---------------------------
    public static void tickEntityStun(LivingEntity entity) {
        StunKey key = new StunKey(entity);
        StunEntry entry = SERVER_STUNS.get(key);
        if (entry == null) return;

        long now = canonicalTime(entity);

        // Once the end time is reached, noAi, the modifier and any saved player penalty are
        // restored instead of holding the entity.
        if (now >= entry.endGameTime) {
            restoreAndRemove(key, entry);
            return;
        }

        // Server authority: Player も確実に止める
        if (entity instanceof Player p) {
            // Every tick, sprinting is stopped and any open container other than the player's own
            // inventory is closed.
            p.setSprinting(false);
            if (entity instanceof ServerPlayer serverPlayer
                    && serverPlayer.containerMenu != serverPlayer.inventoryMenu) {
                serverPlayer.closeContainer();
            }
        }

        // Once the grace time is over, zero horizontal motion while on the ground.
        if (shouldAnchorHorizontalMotion(entity.onGround(), now, entry.motionReleaseEndTime)) {
            // Keeps vertical motion so the entity can still fall. hurtMarked flags the entity so
            // the zeroed velocity is sent to clients.
            entity.setDeltaMovement(0.0D, entity.getDeltaMovement().y, 0.0D);
            entity.hurtMarked = true;
        }

        if (entity instanceof Mob m) {
            m.getNavigation().stop();
        }
    }

    public static void onEntityLeaving(LivingEntity entity) {
        StunKey key = new StunKey(entity);
        // Unlike restoreAndRemove, this keeps the player's saved capability penalty.
        StunEntry removed = SERVER_STUNS.remove(key);
        setGuardBreakKnockbackResistance(entity, false);
        if (removed != null && entity instanceof Mob m) {
            // removed.originalNoAi = “本来のnoAi”
            m.setNoAi(removed.originalNoAi);
        }
        // Playerの保存済み硬直はここでは消さない。
    }

    /**
     * 地上で硬直中かつ移動猶予が切れていれば、移動パケットを拒否する。
     */
    public static boolean shouldRejectMovementPacket(LivingEntity entity) {
        // Entities in the air are never rejected; only grounded entities with a live stun whose
        // grace time has ended are.
        if (entity == null || !entity.onGround()) return false;
        StunEntry entry = SERVER_STUNS.get(new StunKey(entity));
        if (entry == null) return false;
        long now = canonicalTime(entity);
        return now < entry.endGameTime
                && shouldAnchorHorizontalMotion(true, now, entry.motionReleaseEndTime);
    }

    static boolean shouldAnchorHorizontalMotion(boolean onGround, long now, long motionReleaseEndTime) {
        // For example, with release at 120, tick 119 gives false and tick 120 on the ground gives
        // true.
        return onGround && now >= motionReleaseEndTime;
    }

    /**
     * 死亡/削除時に硬直を解除し、元の状態へ戻す。
     */
    public static void onEntityRemoved(LivingEntity entity) {
        StunKey key = new StunKey(entity);
        // Unlike onEntityLeaving, going through restoreAndRemove also clears a player's saved
        // penalty.
        StunEntry removed = SERVER_STUNS.get(key);
        if (removed != null) {
            restoreAndRemove(key, removed);
        }
    }

    public static void restoreAllAndClear() {
        // Restores each entity still reachable. Entries whose entity was garbage-collected are
        // simply dropped with the map.
        for (var e : SERVER_STUNS.entrySet()) {
            StunEntry r = e.getValue();
            LivingEntity ent = r.entity.get();
            if (ent != null) setGuardBreakKnockbackResistance(ent, false);
            if (ent instanceof Mob m) {
                m.setNoAi(r.originalNoAi);
            }
        }
        SERVER_STUNS.clear();
        CLIENT_STUNS.clear();
    }

    // ---------------------------
    // Client-side handlers
    // ---------------------------
    public static void clearClient() {
        CLIENT_STUNS.clear();
    }

    public static void addClientStunVisual(int entityId, int durationTicks, int elapsedTicks, CombatPenaltyType type) {
        // A NONE type from the server ends that entity's visual.
        if (type == CombatPenaltyType.NONE) {
            CLIENT_STUNS.remove(entityId);
            return;
        }
        CLIENT_STUNS.put(entityId, new ClientStunVisual(entityId, durationTicks, elapsedTicks, type));
    }

    /** 完全防御よろめきの硬直中だけ、次の被弾モーションを開始する。 */
    public static void addClientPenaltyHit(int entityId, int variant) {
        ClientStunVisual visual = CLIENT_STUNS.get(entityId);
        // A hit only starts during a perfect-block stagger that is still active.
        if (visual != null && visual.type == CombatPenaltyType.PERFECT_BLOCK_STAGGER
                && visual.isPenaltyActive()) {
            visual.startHit(variant);
        }
    }

    public static void clientTick() {
        var it = CLIENT_STUNS.entrySet().iterator();
        while (it.hasNext()) {
            ClientStunVisual visual = it.next().getValue();
            // Elapsed keeps counting past the penalty for the release animation, remaining stops
            // at 0, and the visual is removed after its exit window.
            visual.elapsedTicks++;
            if (visual.remainingTicks > 0) visual.remainingTicks--;
            if (!visual.isAnimationVisible()) it.remove();
        }
    }

    public static Map<Integer, ClientStunVisual> getClientStuns() {
        // Returns the live concurrent map itself, so changes through it affect tracking.
        return CLIENT_STUNS;
    }

    public static boolean isClientStunned(int entityId) {
        ClientStunVisual v = CLIENT_STUNS.get(entityId);
        return v != null && v.isPenaltyActive();
    }

    public static ClientStunVisual getClientStunVisual(int entityId) {
        return CLIENT_STUNS.get(entityId);
    }

    // ---------------------------
    // Sync
    // ---------------------------
    public static void syncToTracker(ServerPlayer tracker, LivingEntity target) {
        StunEntry entry = SERVER_STUNS.get(new StunKey(target));
        if (entry == null) return;

        long now = canonicalTime(target);
        // Expired entries that are not yet removed are not sent.
        if (entry.endGameTime <= now) return;

        int elapsed = (int) Math.max(0L, now - entry.startGameTime);
        // The client rebuilds remaining time as duration minus elapsed, so no server time is sent.
        GuardNetwork.sendToPlayer(tracker, new SyncStunPacket(target.getId(), entry.durationTicks, elapsed, entry.type));
    }

    private static void sendVisual(LivingEntity entity, StunEntry entry, int elapsedTicks) {
        GuardNetwork.sendToTrackingAndSelf(entity,
                new SyncStunPacket(entity.getId(), entry.durationTicks, elapsedTicks, entry.type));
    }

    private static void persistPlayerEntry(ServerPlayer player, StunEntry entry) {
        GuardCapability.get(player).ifPresent(data -> {
            // Stores every field that resumePlayerPenalty needs to rebuild the entry.
            data.setPenaltyTypeId(entry.type.id);
            data.setPenaltyStartTime(entry.startGameTime);
            data.setPenaltyEndTime(entry.endGameTime);
            data.setPenaltyMotionReleaseEndTime(entry.motionReleaseEndTime);
            data.setPenaltyDurationTicks(entry.durationTicks);
        });
    }

    private static void restoreAndRemove(StunKey key, StunEntry entry) {
        LivingEntity entity = entry.entity.get();
        if (entity != null) setGuardBreakKnockbackResistance(entity, false);
        if (entity instanceof Mob m) {
            m.setNoAi(entry.originalNoAi);
        }
        if (entity instanceof ServerPlayer sp) {
            GuardCapability.get(sp).ifPresent(StunManager::clearPersistedPenalty);
        }
        // The two-argument remove deletes only if this exact entry is still mapped, so a newer
        // stun added meanwhile survives.
        SERVER_STUNS.remove(key, entry);
    }


    static double guardBreakKnockbackResistanceBonus() { return GUARD_BREAK_KNOCKBACK_BONUS; }

    private static void setGuardBreakKnockbackResistance(LivingEntity entity, boolean active) {
        if (entity == null) return;
        AttributeInstance attribute = entity.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        // Entities without knockback resistance get no modifier.
        if (attribute == null) return;
        var modifier = attribute.getModifier(GUARD_BREAK_KNOCKBACK_ID);
        // Removes first so the same id is never added twice.
        if (modifier != null) attribute.removeModifier(modifier);
        if (active) {
            attribute.addTransientModifier(new AttributeModifier(
                    GUARD_BREAK_KNOCKBACK_ID, GUARD_BREAK_KNOCKBACK_BONUS,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void clearPersistedPenalty(IGuardData data) {
        // Zero and NONE are the values resumePlayerPenalty treats as no saved penalty.
        data.setPenaltyTypeId(CombatPenaltyType.NONE.id);
        data.setPenaltyStartTime(0L);
        data.setPenaltyEndTime(0L);
        data.setPenaltyMotionReleaseEndTime(0L);
        data.setPenaltyDurationTicks(0);
    }

    // ---------------------------
    // Utility
    // ---------------------------
    public static long canonicalTime(LivingEntity entity) {
        // Uses overworld time when a server is present, so times stay comparable across
        // dimensions; otherwise it falls back to the entity's own level.
        return entity.getServer() == null ? entity.level().getGameTime() : entity.getServer().overworld().getGameTime();
    }
}
