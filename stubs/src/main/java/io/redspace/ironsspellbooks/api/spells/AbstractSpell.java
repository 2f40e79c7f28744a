// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.spells.AbstractSpell: a spell with a cast time and a mana cost.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    private final int castTime, manaCost;

    protected AbstractSpell(int castTime, int manaCost) {
        this.castTime = castTime;
        this.manaCost = manaCost;
    }

    /** On the server: refused while casting or short of mana; an instant spell casts now, others start casting. */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) return false;
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data.isCasting() || data.getMana() < manaCost) return false;
        if (castTime <= 0) castSpell(level, spellLevel, serverPlayer, castSource, triggerCooldown);
        else data.initiateCast(this, spellLevel, castTime, castSource);
        return true;
    }

    /** The spell takes effect: its mana is spent and the casting state ends. */
    public void castSpell(Level level, int spellLevel, ServerPlayer player, CastSource castSource, boolean triggerCooldown) {
        // Ignores triggerCooldown and has no effect, unlike Iron's castSpell, which also calls
        // onCast and can start a cooldown.
        MagicData data = MagicData.getPlayerMagicData(player);
        data.setMana(data.getMana() - manaCost);
        data.resetCastingState();
    }
}
