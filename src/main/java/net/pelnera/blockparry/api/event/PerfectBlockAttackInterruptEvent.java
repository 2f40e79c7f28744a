/*
 * Reports to listeners that a perfect Block interrupted an attacker. It carries the defender, the
 * attacker, an optional direct entity, the source, the attack kind, and which of the two
 * interruption kinds took place. The interrupted flag starts from those kinds and can only be
 * raised afterwards, never lowered.
 */
package net.pelnera.blockparry.api.event;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.pelnera.blockparry.api.GuardAttackKind;

/**
 * Fired when a perfect Block interrupts the attacker's item use and/or automatic ability.
 *
 * This event is not cancellable.
 */
public final class PerfectBlockAttackInterruptEvent extends Event {
    public final ServerPlayer defender;
    public final LivingEntity attacker;
    @Nullable public final Entity directEntity;
    public final DamageSource source;
    public final GuardAttackKind attackKind;

    public final boolean itemUseStopped;
    public final boolean automaticAbilityInterruption;

    private boolean interrupted;

    public PerfectBlockAttackInterruptEvent(ServerPlayer defender, LivingEntity attacker,
                                            @Nullable Entity directEntity, DamageSource source,
                                            GuardAttackKind attackKind,
                                            boolean itemUseStopped,
                                            boolean automaticAbilityInterruption) {
        this.defender = defender;
        this.attacker = attacker;
        this.directEntity = directEntity;
        this.source = source;
        this.attackKind = attackKind;
        this.itemUseStopped = itemUseStopped;
        this.automaticAbilityInterruption = automaticAbilityInterruption;
        // Starts true when either kind already happened. If both are false, it stays false unless
        // a listener calls markInterrupted.
        this.interrupted = itemUseStopped || automaticAbilityInterruption;
    }

    /** Marks that the perfect Block interrupted at least one attacker action. */
    public void markInterrupted() {
        // Only ever assigns true and never clears, so once set, wasInterrupted keeps returning
        // true for the rest of the event's life.
        interrupted = true;
    }

    public boolean wasInterrupted() {
        return interrupted;
    }
}
