// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer: plays one named keyframe animation (keyframes are not rebuilt).
package dev.kosmx.playerAnim.api.layered;

import net.minecraft.resources.ResourceLocation;

public class KeyframeAnimationPlayer implements IAnimation {
    public final ResourceLocation animation;

    /**
     * Takes an id here; playerAnimator's constructor takes a KeyframeAnimation.
     */
    public KeyframeAnimationPlayer(ResourceLocation animation) { this.animation = animation; }
}
