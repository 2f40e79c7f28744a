// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.event.SpellCastEvent: posted as a caster starts a spell; cancellable.
package com.hollingsworth.arsnouveau.api.event;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public class SpellCastEvent extends LivingEvent implements ICancellableEvent {
    public final SpellContext context;

    public SpellCastEvent(LivingEntity caster, SpellContext context) {
        super(caster);
        this.context = context;
    }
}
