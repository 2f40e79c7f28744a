/*
 * Carries the data of a player's guard against one hit to listeners. A shared base holds the
 * defender, source, attack kind, direction, optional origin and incoming damage. A cancellable Pre
 * exposes the planned reduction, prevented damage and stamina cost for listeners to change. A Post
 * reports what was actually prevented and spent, and whether the guard broke.
 */
package net.pelnera.blockparry.api.event;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.pelnera.blockparry.api.GuardAttackKind;
import net.pelnera.blockparry.api.GuardDirection;

/** Extension points for player defenders. Fields are mutable only in Pre. */
public abstract class GuardBlockEvent extends Event {
    public final ServerPlayer defender;
    public final DamageSource source;
    public final GuardAttackKind attackKind;
    public final GuardDirection direction;
    @Nullable public final Vec3 origin;
    public final float incomingDamage;

    /**
     * Package-private, so only the nested Pre and Post can extend the base.
     */
    GuardBlockEvent(ServerPlayer defender, DamageSource source, GuardAttackKind attackKind,
                    GuardDirection direction, @Nullable Vec3 origin, float incomingDamage) {
        this.defender = defender; this.source = source; this.attackKind = attackKind;
        this.direction = direction; this.origin = origin; this.incomingDamage = incomingDamage;
    }

    public static final class Pre extends GuardBlockEvent implements ICancellableEvent {
        public float reduction;
        public float preventedDamage;
        public float heavySurcharge;
        public float staminaCost;

        public Pre(ServerPlayer defender, DamageSource source, GuardAttackKind kind,
                   GuardDirection direction, @Nullable Vec3 origin, float incomingDamage,
                   float reduction, float preventedDamage, float staminaCost) {
            super(defender, source, kind, direction, origin, incomingDamage);
            this.reduction = reduction; this.preventedDamage = preventedDamage;
            // The surcharge is the stamina cost beyond the damage prevented, floored at zero: a
            // cost of 8 with 5 prevented gives 3, and a cost of 4 with 5 prevented gives 0. It is
            // computed once here, so a listener that later edits staminaCost or preventedDamage
            // does not change it.
            this.heavySurcharge = Math.max(0f, staminaCost - preventedDamage);
            this.staminaCost = staminaCost;
        }
    }

    public static final class Post extends GuardBlockEvent {
        public final float actualPreventedDamage;
        public final float actualStaminaSpent;
        public final boolean guardBroken;

        public Post(ServerPlayer defender, DamageSource source, GuardAttackKind kind,
                    GuardDirection direction, @Nullable Vec3 origin, float incomingDamage,
                    float actualPreventedDamage, float actualStaminaSpent, boolean guardBroken) {
            super(defender, source, kind, direction, origin, incomingDamage);
            this.actualPreventedDamage = actualPreventedDamage;
            this.actualStaminaSpent = actualStaminaSpent;
            this.guardBroken = guardBroken;
        }
    }
}
