// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellResolver: casts a spell through Ars Nouveau's cast and resolve events.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;
import com.hollingsworth.arsnouveau.api.event.SpellResolveEvent;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

public class SpellResolver {
    private final SpellContext spellContext;

    public SpellResolver(SpellContext spellContext) { this.spellContext = spellContext; }

    public boolean canCast(LivingEntity caster) { return caster.isAlive() && !spellContext.isCanceled(); }

    /** True when the spell resolved: the caster may cast, then SpellCastEvent and SpellResolveEvent.Pre may cancel it. */
    public boolean onCast() {
        LivingEntity caster = spellContext.getUnwrappedCaster();
        return canCast(caster) && !NeoForge.EVENT_BUS.post(new SpellCastEvent(caster, spellContext)).isCanceled()
                && !NeoForge.EVENT_BUS.post(new SpellResolveEvent.Pre(caster, spellContext)).isCanceled();
    }
}
