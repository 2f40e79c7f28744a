// Stand-in for Better Combat's net.bettercombat.client.animation.PoseSubStack: the playerAnimator layer a held weapon's pose plays on, set again only when the pose changes.
package net.bettercombat.client.animation;

import java.util.Objects;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import net.minecraft.resources.ResourceLocation;

public class PoseSubStack {
    public final ModifierLayer<IAnimation> base = new ModifierLayer<>();
    protected ResourceLocation lastPose;
    protected boolean lastAnimationUsesBodyChannel;

    public void setPose(ResourceLocation pose, boolean usesBody) {
        if (Objects.equals(pose, lastPose) && usesBody == lastAnimationUsesBodyChannel) return;
        lastPose = pose;
        lastAnimationUsesBodyChannel = usesBody;
        base.setAnimation(pose == null ? null : new KeyframeAnimationPlayer(pose));
    }
}
