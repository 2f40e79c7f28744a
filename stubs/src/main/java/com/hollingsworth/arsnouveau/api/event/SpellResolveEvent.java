// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.event.SpellResolveEvent: posted as a spell takes effect; Pre is cancellable.
package com.hollingsworth.arsnouveau.api.event;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Only Pre exists here; Ars Nouveau also has SpellResolveEvent.Post.
 */
public abstract class SpellResolveEvent extends Event {
    public final LivingEntity shooter;
    public final SpellContext context;

    protected SpellResolveEvent(LivingEntity shooter, SpellContext context) {
        this.shooter = shooter;
        this.context = context;
    }

    public static class Pre extends SpellResolveEvent implements ICancellableEvent {
        public Pre(LivingEntity shooter, SpellContext context) { super(shooter, context); }
    }
}
