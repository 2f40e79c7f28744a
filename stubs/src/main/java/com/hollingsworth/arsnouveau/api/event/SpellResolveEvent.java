// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.event.SpellResolveEvent: posted as a spell takes effect; Pre is cancellable.
package com.hollingsworth.arsnouveau.api.event;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class SpellResolveEvent extends Event {
    public final Level world;
    public final LivingEntity shooter;
    public final SpellContext context;
    public final SpellResolver resolver;

    protected SpellResolveEvent(Level world, LivingEntity shooter, SpellContext context, SpellResolver resolver) {
        this.world = world;
        this.shooter = shooter;
        this.context = context;
        this.resolver = resolver;
    }

    public static class Pre extends SpellResolveEvent implements ICancellableEvent {
        public Pre(Level world, LivingEntity shooter, SpellContext context, SpellResolver resolver) { super(world, shooter, context, resolver); }
    }
}
