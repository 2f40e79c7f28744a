// Stand-in for Epic Fight's yesman.epicfight.api.client.animation.ClientAnimator: a client entity's base layer and its composite layers.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    protected final Layer.BaseLayer baseLayer = new Layer.BaseLayer();

    public ClientAnimator(LivingEntityPatch entitypatch) { super(entitypatch); }

    public Layer.BaseLayer getBaseLayer() { return baseLayer; }

    @Override
    public void tick() { baseLayer.tick(); }

    /**
     * The transition time is ignored here, unlike Epic Fight's client animator, which blends with
     * it.
     */
    @Override
    public void playAnimation(StaticAnimation animation, float transitionTime) { baseLayer.layerFor(animation).nextAnimation = animation; }

    @Override
    public void playAnimationInstantly(StaticAnimation animation) { baseLayer.layerFor(animation).play(animation); }
}
