// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.capabilities.magic.MagicManager: the server's per-tick casting, run after each server level's tick.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "irons_spellbooks")
public class MagicManager {
    private static final MagicManager MAGIC_MANAGER = new MagicManager();

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!event.getLevel().isClientSide) MAGIC_MANAGER.tick(event.getLevel());
    }

    /** Counts down each casting player's cast; a cast whose time is up takes effect. */
    public void tick(Level level) {
        for (Player player : level.players()) {
            if (!(player instanceof ServerPlayer serverPlayer)) continue;
            MagicData data = MagicData.getPlayerMagicData(player);
            if (!data.isCasting()) continue;
            data.handleCastDuration();
            if (data.getCastDurationRemaining() <= 0)
                data.getCastingSpell().castSpell(level, data.getCastingSpellLevel(), serverPlayer, data.getCastSource(), true);
        }
    }
}
