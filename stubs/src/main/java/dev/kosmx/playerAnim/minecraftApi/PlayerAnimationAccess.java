// Stand-in for playerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess: each client player's animation layers by id.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.Map;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class PlayerAnimationAccess {
    /**
     * Held as a NeoForge attachment; playerAnimator keeps this data on the player through its own
     * mixin.
     */
    private static final AttachmentType<PlayerAssociatedAnimationData> DATA = AttachmentType.builder(PlayerAssociatedAnimationData::new).build();

    private PlayerAnimationAccess() {}

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) { return player.getData(DATA); }

    public static class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> layers = new HashMap<>();

        public IAnimation get(ResourceLocation id) { return layers.get(id); }
        public void set(ResourceLocation id, IAnimation layer) { layers.put(id, layer); }
    }
}
