// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch: a living entity's animator and animation dispatch.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.network.server.SPPlayAnimation;

public class LivingEntityPatch {
    protected final LivingEntity original;
    protected final Animator animator;

    public LivingEntityPatch(LivingEntity original) {
        this.original = original;
        this.animator = original.level().isClientSide ? new ClientAnimator(this) : new ServerAnimator(this);
    }

    public LivingEntity getOriginal() { return original; }
    public Animator getAnimator() { return animator; }
    public void tick() { animator.tick(); }

    /** Plays an animation here and, from the server, on every client that sees this entity. */
    public void playAnimationSynchronized(StaticAnimation animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
        if (!original.level().isClientSide)
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(original, new SPPlayAnimation(original.getId(), animation.id));
    }
}
