// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent: a living entity is about to be knocked back.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingKnockBackEvent extends LivingEvent implements ICancellableEvent {
    protected float strength;
    protected double ratioX, ratioZ;
    public LivingKnockBackEvent(LivingEntity entity, float strength, double ratioX, double ratioZ) {
        super(entity); this.strength = strength; this.ratioX = ratioX; this.ratioZ = ratioZ;
    }
    public float getStrength() { return strength; }
    public void setStrength(float strength) { this.strength = strength; }
    public double getRatioX() { return ratioX; }
    public double getRatioZ() { return ratioZ; }
}
