// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellContext: who casts a spell and whether it was cancelled.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.world.entity.LivingEntity;

public class SpellContext {
    private final LivingEntity caster;
    private boolean canceled;

    public SpellContext(LivingEntity caster) { this.caster = caster; }
    public LivingEntity getUnwrappedCaster() { return caster; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
