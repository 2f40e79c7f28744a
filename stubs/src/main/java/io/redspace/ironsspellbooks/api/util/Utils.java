// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.util.Utils: the server's cast cancel.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;

public class Utils {
    /** Ends the player's cast without its effect: no mana is spent. */
    public static void serverSideCancelCast(ServerPlayer player) {
        MagicData.getPlayerMagicData(player).resetCastingState();
    }
}
