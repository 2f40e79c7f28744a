/*
 * Hands a hostile entity's measured stats and the reason for its first classification to
 * listeners, which may overwrite the public tier field. The stats are the type id, maximum health,
 * attack damage, damage observed coming in, armor, toughness and knockback resistance. Every other
 * field is final and the event is not cancellable, so changing tier is the only effect a listener
 * can have.
 */
package net.pelnera.blockparry.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.pelnera.blockparry.api.GuardThreatTier;

/**
 * Allows adjusting the threat tier assigned to a hostile entity.
 */
public final class GuardThreatClassificationEvent extends Event {
    public final LivingEntity entity;
    public final String entityTypeId;
    public final float maximumHealth;
    public final float attackDamage;
    public final float observedIncomingDamage;
    public final float armor;
    public final float armorToughness;
    public final float knockbackResistance;
    public final String classificationReason;

    public GuardThreatTier tier;

    public GuardThreatClassificationEvent(LivingEntity entity, String entityTypeId,
                                          float maximumHealth, float attackDamage,
                                          float observedIncomingDamage, float armor,
                                          float armorToughness, float knockbackResistance,
                                          String classificationReason, GuardThreatTier tier) {
        this.entity = entity;
        this.entityTypeId = entityTypeId;
        this.maximumHealth = maximumHealth;
        this.attackDamage = attackDamage;
        this.observedIncomingDamage = observedIncomingDamage;
        this.armor = armor;
        this.armorToughness = armorToughness;
        this.knockbackResistance = knockbackResistance;
        this.classificationReason = classificationReason;
        // A null starting tier is replaced by NORMAL, so tier is non-null when listeners first see
        // it.
        this.tier = tier == null ? GuardThreatTier.NORMAL : tier;
    }
}
