// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.render.animation.AnimationHelper: plays cast animations on playerAnimator's spell layer.
package io.redspace.ironsspellbooks.render.animation;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AnimationHelper {
    public static void animatePlayerStart(Player player, ResourceLocation animation) {
        layer((AbstractClientPlayer) player).setAnimation(new KeyframeAnimationPlayer(animation));
    }

    public static void cancelPlayerAnimation(AbstractClientPlayer player) {
        layer(player).setAnimation(null);
    }

    @SuppressWarnings("unchecked")
    private static ModifierLayer<IAnimation> layer(AbstractClientPlayer player) {
        PlayerAnimationAccess.PlayerAssociatedAnimationData data = PlayerAnimationAccess.getPlayerAssociatedData(player);
        IAnimation layer = data.get(SpellAnimations.ANIMATION_RESOURCE);
        if (layer == null) data.set(SpellAnimations.ANIMATION_RESOURCE, layer = new ModifierLayer<>());
        return (ModifierLayer<IAnimation>) layer;
    }
}
