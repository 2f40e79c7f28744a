/*
 * Describes one perfect Block by a player to listeners, built on a shared base of defender,
 * optional attacker and direct entity, source, attack kind, direction, optional origin and
 * incoming damage. The cancellable Pre carries the planned stagger ticks, knockback strength,
 * projectile consumption and continuous-attack interruption, which listeners may change before the
 * poster acts. Post then reports the values that were actually applied.
 */
package net.pelnera.blockparry.api.event;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.pelnera.blockparry.api.GuardAttackKind;
import net.pelnera.blockparry.api.GuardDirection;

/**
 * Extension points for player defenders. Fields are mutable only in Pre.
 */
public abstract class PerfectBlockEvent extends Event {
    public final ServerPlayer defender;
    @Nullable public final LivingEntity attacker;
    @Nullable public final Entity directEntity;
    public final DamageSource source;
    public final GuardAttackKind attackKind;
    public final GuardDirection direction;
    @Nullable public final Vec3 origin;
    public final float incomingDamage;

    /**
     * Package-private, so only the nested Pre and Post can extend the base.
     */
    PerfectBlockEvent(ServerPlayer defender, @Nullable LivingEntity attacker,
                      @Nullable Entity directEntity, DamageSource source,
                      GuardAttackKind kind, GuardDirection direction,
                      @Nullable Vec3 origin, float incomingDamage) {
        this.defender = defender;
        this.attacker = attacker;
        this.directEntity = directEntity;
        this.source = source;
        this.attackKind = kind;
        this.direction = direction;
        this.origin = origin;
        this.incomingDamage = incomingDamage;
    }

    public static final class Pre extends PerfectBlockEvent implements ICancellableEvent {
        public int staggerTicks;
        public float knockbackStrength;
        public boolean consumeProjectile;
        /**
         * Defaults to true whatever the constructor receives, so a listener must set it to false
         * to let a continuous attack go on.
         */
        public boolean interruptContinuousAttack = true;

        public Pre(ServerPlayer defender, @Nullable LivingEntity attacker,
                   @Nullable Entity directEntity, DamageSource source,
                   GuardAttackKind kind, GuardDirection direction,
                   @Nullable Vec3 origin, float incomingDamage,
                   int staggerTicks, float knockbackStrength, boolean consumeProjectile) {
            super(defender, attacker, directEntity, source, kind, direction, origin, incomingDamage);
            // Negative stagger and knockback are clamped to zero, so -5 ticks becomes 0 while 0.4
            // strength stays 0.4. The clamp runs only at construction, so values a listener
            // assigns later are not clamped.
            this.staggerTicks = Math.max(0, staggerTicks);
            this.knockbackStrength = Math.max(0f, knockbackStrength);
            this.consumeProjectile = consumeProjectile;
        }
    }

    public static final class Post extends PerfectBlockEvent {
        public final int appliedStaggerTicks;
        public final float appliedKnockbackStrength;
        public final boolean projectileConsumed;
        public final boolean continuousAttackInterrupted;
        public final float actualPreventedDamage;
        public final float staminaSpent;
        public final boolean guardBroken;

        public Post(ServerPlayer defender, @Nullable LivingEntity attacker,
                    @Nullable Entity directEntity, DamageSource source,
                    GuardAttackKind kind, GuardDirection direction,
                    @Nullable Vec3 origin, float incomingDamage,
                    int appliedStaggerTicks, float appliedKnockbackStrength,
                    boolean projectileConsumed, boolean continuousAttackInterrupted) {
            super(defender, attacker, directEntity, source, kind, direction, origin, incomingDamage);
            this.appliedStaggerTicks = appliedStaggerTicks;
            this.appliedKnockbackStrength = appliedKnockbackStrength;
            this.projectileConsumed = projectileConsumed;
            this.continuousAttackInterrupted = continuousAttackInterrupted;
            // These three values are not constructor parameters. For every Post, prevented damage
            // equals incomingDamage, stamina spent is 0 and guardBroken is false, so a perfect
            // Block always reports the full hit as stopped at no cost.
            this.actualPreventedDamage = incomingDamage;
            this.staminaSpent = 0f;
            this.guardBroken = false;
        }
    }
}
