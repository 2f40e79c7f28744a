// Stand-in for Better Combat's net.bettercombat.client.animation.AttackAnimationSubStack: the layer a player's attack animation plays on.
package net.bettercombat.client.animation;

public class AttackAnimationSubStack {
    /** Stands in for playerAnimator's ModifierLayer: the animation (by name) this layer plays, or none. */
    public static class Layer {
        protected String animation;
        public String getAnimation() { return animation; }
        public void setAnimation(String animation) { this.animation = animation; }
    }

    public final Layer base = new Layer();
}
