// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.magic.MagicData: an entity's mana and casting state.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Holds only mana and casting state; the library's class also tracks cooldowns and recasts and
 * syncs them to clients.
 */
public class MagicData {
    private static final AttachmentType<MagicData> TYPE = AttachmentType.builder(MagicData::new).build();
    private float mana = 100.0F;
    private AbstractSpell castingSpell;
    private int castingSpellLevel, castDurationRemaining;
    private CastSource castSource;

    public static MagicData getPlayerMagicData(LivingEntity entity) { return entity.getData(TYPE); }

    public float getMana() { return mana; }
    public void setMana(float mana) { this.mana = Math.max(0.0F, mana); }
    public boolean isCasting() { return castingSpell != null; }
    public AbstractSpell getCastingSpell() { return castingSpell; }
    public int getCastingSpellLevel() { return castingSpellLevel; }
    public int getCastDurationRemaining() { return castDurationRemaining; }
    public CastSource getCastSource() { return castSource; }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource source) {
        castingSpell = spell;
        castingSpellLevel = spellLevel;
        castDurationRemaining = castDuration;
        castSource = source;
    }

    public void handleCastDuration() { castDurationRemaining--; }

    public void resetCastingState() {
        castingSpell = null;
        castingSpellLevel = castDurationRemaining = 0;
        castSource = null;
    }
}
