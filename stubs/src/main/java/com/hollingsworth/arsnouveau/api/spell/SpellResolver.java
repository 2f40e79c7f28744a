// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellResolver: casts a spell through Ars Nouveau's cast and resolve events.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;
import com.hollingsworth.arsnouveau.api.event.SpellResolveEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public class SpellResolver {
    public final SpellContext spellContext;

    public SpellResolver(SpellContext spellContext) { this.spellContext = spellContext; }

    public boolean canCast(LivingEntity caster) { return caster.isAlive() && !spellContext.isCanceled(); }

    /** A cast from an item: true when the spell resolved (SpellCastEvent and SpellResolveEvent.Pre may cancel it). */
    public boolean onCast(ItemStack stack, Level level) {
        LivingEntity caster = spellContext.getUnwrappedCaster();
        if (!canCast(caster) || NeoForge.EVENT_BUS.post(new SpellCastEvent(caster, spellContext)).isCanceled()) return false;
        return onResolveEffect(level);
    }

    public boolean onResolveEffect(Level level) {
        return !NeoForge.EVENT_BUS.post(new SpellResolveEvent.Pre(level, spellContext.getUnwrappedCaster(), spellContext, this)).isCanceled();
    }
}
