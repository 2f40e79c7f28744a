// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.player.ClientMagicData: the local player's cast state on the client.
package io.redspace.ironsspellbooks.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public class ClientMagicData {
    private static String castingSpellId;

    /** What the server's cast-start update sets. */
    public static void setClientCastState(String spellId) { castingSpellId = spellId; }

    public static boolean isCasting() { return castingSpellId != null; }
    public static String getCastingSpellId() { return castingSpellId; }

    /** Ends the cast state when it is the local player's. */
    public static void resetClientCastState(UUID playerUUID) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(playerUUID)) castingSpellId = null;
    }
}
