// Stand-in for Epic Fight's yesman.epicfight.api.animation.ServerAnimator: the server's single running animation, back to idle when it ends.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    protected StaticAnimation playing = Animations.BIPED_IDLE, nextPlaying;
    protected int elapsed;

    public ServerAnimator(LivingEntityPatch entitypatch) { super(entitypatch); }

    public StaticAnimation getPlaying() { return playing; }

    @Override
    public void tick() {
        if (nextPlaying != null) playAnimationInstantly(nextPlaying);
        else if (!playing.loops() && ++elapsed >= playing.length) playAnimationInstantly(Animations.BIPED_IDLE);
    }

    /**
     * The transition time is ignored here; Epic Fight uses it to blend into the new animation.
     */
    @Override
    public void playAnimation(StaticAnimation animation, float transitionTime) { nextPlaying = animation; }

    @Override
    public void playAnimationInstantly(StaticAnimation animation) {
        playing = animation;
        nextPlaying = null;
        elapsed = 0;
    }
}
