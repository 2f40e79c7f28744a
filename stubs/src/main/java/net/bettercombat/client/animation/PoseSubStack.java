// Stand-in for Better Combat's net.bettercombat.client.animation.PoseSubStack: the layer a held weapon's pose plays on, set again only when the pose changes.
package net.bettercombat.client.animation;

import java.util.Objects;

public class PoseSubStack {
    public final AttackAnimationSubStack.Layer base = new AttackAnimationSubStack.Layer();
    protected String lastPose;
    protected boolean lastAnimationUsesBodyChannel;

    public void setPose(String pose, boolean usesBody) {
        if (Objects.equals(pose, lastPose) && usesBody == lastAnimationUsesBodyChannel) return;
        lastPose = pose;
        lastAnimationUsesBodyChannel = usesBody;
        base.setAnimation(pose);
    }
}
