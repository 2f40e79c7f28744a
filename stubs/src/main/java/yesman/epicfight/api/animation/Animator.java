// Stand-in for Epic Fight's yesman.epicfight.api.animation.Animator: plays an entity patch's animations, tick by tick.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
    protected final LivingEntityPatch entitypatch;

    protected Animator(LivingEntityPatch entitypatch) { this.entitypatch = entitypatch; }

    public abstract void tick();
    /** Starts the animation on the next tick. */
    public abstract void playAnimation(StaticAnimation animation, float transitionTime);
    public abstract void playAnimationInstantly(StaticAnimation animation);
}
