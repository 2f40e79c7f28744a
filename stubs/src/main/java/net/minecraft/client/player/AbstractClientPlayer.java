// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: only the members the mod calls.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike Minecraft, no profile skin is looked up: an odd UUID hash gets the slim texture, an even
 * one the wide.
 */
public abstract class AbstractClientPlayer extends Player {
    protected PlayerSkin skin;
    protected AbstractClientPlayer(ClientLevel level, UUID id, String name) { super(level, id, name); }
    public PlayerSkin getSkin() {
        if (skin == null) {
            boolean slim = (getUUID().hashCode() & 1) != 0;
            skin = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + (slim ? "slim" : "wide") + "/steve.png"),
                    slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE);
        }
        return skin;
    }
}
