/*
 * Classifies damage aimed at a guarding player and computes guard figures without changing any
 * state. resolve works out the attacker, a finite origin point, whether the hit is traceable or
 * denied, its attack kind and its direction. It returns these as an immutable AttackContext, whose
 * canOrdinaryGuard and canPerfectBlock gate each kind of block. The damage and knockback
 * reductions for each direction come from config. Stamina drain is split at a heavy-hit threshold
 * that scales with maximum stamina.
 */
package net.pelnera.blockparry.core;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.pelnera.blockparry.api.GuardAttackKind;
import net.pelnera.blockparry.api.GuardDirection;
import net.pelnera.blockparry.config.GuardConfig;

/**
 * Side-effect-free guard rules.
 */
public final class GuardCombatRules {

    /** Squared horizontal distance below which a vector counts as degenerate. */
    private static final double ORIGIN_EPSILON_SQUARED = 0.0025D;

    private GuardCombatRules() {}

    public static final class AttackContext {
        public final boolean traceable;
        public final boolean denied;
        public final GuardDirection direction;
        public final GuardAttackKind kind;
        @Nullable public final Vec3 origin;
        @Nullable public final LivingEntity attacker;
        @Nullable public final Entity directEntity;

        AttackContext(boolean traceable, boolean denied, GuardDirection direction,
                GuardAttackKind kind, @Nullable Vec3 origin,
                @Nullable LivingEntity attacker, @Nullable Entity directEntity) {
            this.traceable = traceable;
            this.denied = denied;
            this.direction = direction;
            this.kind = kind;
            this.origin = origin;
            this.attacker = attacker;
            this.directEntity = directEntity;
        }

        /**
         * Untraceable or denied sources can never be guarded.
         */
        public boolean canOrdinaryGuard() {
            return traceable && !denied;
        }

        /**
         * A perfect block also needs a known origin that lies inside the front cone; UNKNOWN and
         * NONFRONTAL are both refused.
         */
        public boolean canPerfectBlock() {
            return canOrdinaryGuard() && origin != null
                    && direction == GuardDirection.FRONT;
        }
    }

    public static AttackContext resolve(Player defender, DamageSource source) {
        Entity direct = source.getDirectEntity();
        // The credited entity is preferred when it is living; otherwise a living direct entity,
        // such as a melee mob, serves as the attacker.
        LivingEntity attacker = source.getEntity() instanceof LivingEntity living ? living
                : direct instanceof LivingEntity living ? living : null;

        // The origin falls back from the source position to the direct entity and then to the
        // attacker, and a non-finite value at any step is treated as absent.
        Vec3 origin = finite(source.getSourcePosition());
        if (origin == null && direct != null) origin = finite(direct.position());
        if (origin == null && attacker != null) origin = finite(attacker.position());

        if (source.is(DamageTypeTags.IS_PROJECTILE)
                && direct != null && origin != null) {
            // If the projectile's position is on top of the defender, derive the
            // origin from its motion instead: step back along its travel direction.
            Vec3 delta = origin.subtract(defender.position());
            Vec3 motion = finite(direct.getDeltaMovement());
            // 0.0025 is 0.05 blocks squared, and the motion test asks for more than 0.001 blocks
            // of horizontal travel per tick.
            if (delta.x * delta.x + delta.z * delta.z < ORIGIN_EPSILON_SQUARED
                    && motion != null
                    && motion.x * motion.x + motion.z * motion.z > 1.0e-6D) {
                Vec3 horizontal = new Vec3(motion.x, 0.0D, motion.z).normalize();
                // The origin is placed 2 blocks back along the projectile's path; for example,
                // motion (0, y, 1) puts it 2 blocks toward negative z from the defender.
                origin = defender.position().subtract(horizontal.scale(2.0D));
            }
        }

        // A hit is traceable when it has any entity, is an explosion or has a usable origin.
        boolean combatEntity = source.getEntity() != null || direct != null;
        boolean traceable = combatEntity
                || source.is(DamageTypeTags.IS_EXPLOSION)
                || origin != null;
        GuardAttackKind kind = classifyKind(source, attacker, direct, origin);
        // Without an origin the direction is UNKNOWN and no cone test runs.
        GuardDirection direction = origin == null ? GuardDirection.UNKNOWN
                : classifyDirection(defender.getViewVector(1.0f), defender.position(),
                origin, GuardConfig.SERVER.perfectBlockFrontConeDegrees.get());
        return new AttackContext(traceable, isDenied(source), direction, kind, origin,
                attacker, direct);
    }

    /** Classifies the origin as inside the horizontal front cone (boundary inclusive) or not. */
    public static GuardDirection classifyDirection(Vec3 look, Vec3 defenderPosition,
            Vec3 origin, double totalConeDegrees) {
        if (look == null || defenderPosition == null || origin == null) {
            return GuardDirection.UNKNOWN;
        }
        Vec3 horizontalLook = new Vec3(look.x, 0.0D, look.z);
        Vec3 toOrigin = new Vec3(origin.x - defenderPosition.x, 0.0D,
                origin.z - defenderPosition.z);
        // A look that is almost vertical, or an origin within about 0.05 blocks horizontally,
        // counts as NONFRONTAL rather than UNKNOWN.
        if (horizontalLook.lengthSqr() < ORIGIN_EPSILON_SQUARED
                || toOrigin.lengthSqr() < ORIGIN_EPSILON_SQUARED) {
            return GuardDirection.NONFRONTAL;
        }

        double dot = horizontalLook.normalize().dot(toOrigin.normalize());
        // The cone total is halved; for example, a 90-degree cone gives cos 45° ≈ 0.7071, and an
        // origin exactly 45° off the look has that dot product.
        double threshold = Math.cos(Math.toRadians(totalConeDegrees * 0.5D));
        // Small tolerance keeps origins exactly on the cone boundary inside the cone.
        return dot + 1.0e-7D >= threshold ? GuardDirection.FRONT
                : GuardDirection.NONFRONTAL;
    }

    /**
     * Any direction other than FRONT, including UNKNOWN, takes the nonfrontal percentage.
     */
    public static float reductionFor(GuardDirection direction) {
        return (direction == GuardDirection.FRONT
                ? GuardConfig.SERVER.frontBlockDamageReductionPercent.get()
                : GuardConfig.SERVER.nonfrontalBlockDamageReductionPercent.get()).floatValue();
    }

    public static float knockbackReductionFor(GuardDirection direction) {
        return (direction == GuardDirection.FRONT
                ? GuardConfig.SERVER.frontBlockKnockbackReductionPercent.get()
                : GuardConfig.SERVER.nonfrontalBlockKnockbackReductionPercent.get()).floatValue();
    }

    public static float heavyDamageThreshold(float maximumStamina) {
        float minimum = GuardConfig.SERVER.heavyDamageMinimumThreshold.get().floatValue();
        float scaling = GuardConfig.SERVER.heavyDamageThresholdOfMaxStamina.get()
                .floatValue();
        // A non-finite or negative maximum counts as 0, so the threshold then falls back to the
        // configured minimum; for example, minimum 4, scaling 0.25 and maximum 20 give 5.
        float safeMaximum = Float.isFinite(maximumStamina)
                ? Math.max(0.0F, maximumStamina) : 0.0F;
        return Math.max(minimum, safeMaximum * scaling);
    }

    /** Splits incoming damage at the threshold instead of charging a heavy strike wholly. */
    public static float calculateStaminaDrain(float incomingDamage, float reduction,
            float maximumStamina) {
        // Non-finite or non-positive damage or reduction drains nothing.
        if (!Float.isFinite(incomingDamage) || incomingDamage <= 0.0F
                || !Float.isFinite(reduction) || reduction <= 0.0F) {
            return 0.0F;
        }
        float threshold = heavyDamageThreshold(maximumStamina);
        float multiplier = GuardConfig.SERVER.heavyDamageMultiplier.get().floatValue();
        float ordinary = Math.min(incomingDamage, threshold) * reduction;
        // Worked case: damage 8, threshold 5, reduction 0.5 and multiplier 2 give 2.5 + 3 × 0.5 ×
        // 2 = 5.5.
        float heavy = Math.max(0.0F, incomingDamage - threshold) * reduction * multiplier;
        return ordinary + heavy;
    }

    public static boolean isHeavyHit(float incomingDamage, float maximumStamina) {
        // The test is strict, so damage equal to the threshold is not heavy, which matches a heavy
        // drain share of zero.
        return Float.isFinite(incomingDamage)
                && incomingDamage > heavyDamageThreshold(maximumStamina);
    }

    private static boolean isDenied(DamageSource source) {
        return isDeniedMessageId(source.getMsgId(),
                GuardConfig.SERVER.unblockableDamageSourceIds.get());
    }

    /** Missing ids, environmental damage and configured ids cannot be guarded. */
    public static boolean isDeniedMessageId(@Nullable String msgId,
            Iterable<? extends String> deniedIds) {
        // A null id is always denied; configured ids are trimmed and compared case-insensitively,
        // and null entries are skipped.
        if (msgId == null || isEnvironmentalDamage(msgId)) return true;
        for (String denied : deniedIds) {
            if (denied != null && msgId.equalsIgnoreCase(denied.trim())) return true;
        }
        return false;
    }

    private static boolean isEnvironmentalDamage(String msgId) {
        // Lowercasing with Locale.ROOT keeps the match independent of the default locale.
        return switch (msgId.toLowerCase(Locale.ROOT)) {
            case "hotfloor", "infire", "onfire", "campfire", "lava", "cactus",
                    "sweetberrybush", "fall", "flyintowall", "stalagmite", "drown",
                    "inwall", "cramming", "starve", "wither", "dryout", "freeze",
                    "outofworld", "outsideborder", "generickill" -> true;
            default -> false;
        };
    }

    private static GuardAttackKind classifyKind(DamageSource source,
            @Nullable LivingEntity attacker, @Nullable Entity direct,
            @Nullable Vec3 origin) {
        // Order matters: a source tagged as both explosion and projectile is EXPLOSION, and MELEE
        // needs no distinct direct entity; an attacker with a separate direct entity and a known
        // origin is SOURCED_AOE.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) return GuardAttackKind.EXPLOSION;
        if (source.is(DamageTypeTags.IS_PROJECTILE)) return GuardAttackKind.PROJECTILE;
        if (attacker != null && (direct == null || direct == attacker)) return GuardAttackKind.MELEE;
        if (attacker != null && origin != null) return GuardAttackKind.SOURCED_AOE;
        return GuardAttackKind.OTHER_TRACEABLE;
    }

    @Nullable private static Vec3 finite(@Nullable Vec3 vector) {
        // Any NaN or infinite component makes the whole vector absent, so callers move on to their
        // next fallback.
        if (vector == null || !Double.isFinite(vector.x) || !Double.isFinite(vector.y)
                || !Double.isFinite(vector.z)) {
            return null;
        }
        return vector;
    }
}
