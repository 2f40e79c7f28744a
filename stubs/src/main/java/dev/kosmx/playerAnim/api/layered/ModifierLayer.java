// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.ModifierLayer: a layer holding the animation it plays.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public void setAnimation(T animation) { this.animation = animation; }
    public T getAnimation() { return animation; }
}
