// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent: a living entity's raised shield meets a hit.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    protected final DamageContainer container;
    protected boolean blocked;
    protected float blockedDamage;
    public LivingShieldBlockEvent(LivingEntity blocker, DamageContainer container, boolean blocked) {
        super(blocker); this.container = container; this.blocked = blocked; this.blockedDamage = container.getNewDamage();
    }
    public DamageSource getDamageSource() { return container.getSource(); }
    public boolean getBlocked() { return blocked; }
    public float getBlockedDamage() { return blockedDamage; }
}
