// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.spells.SpellAnimations: the playerAnimator layer key of cast animations.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

public class SpellAnimations {
    public static final ResourceLocation ANIMATION_RESOURCE = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "animation");
}
