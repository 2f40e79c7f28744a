// Stand-in for Better Combat's mixin net.bettercombat.mixin.client.AbstractClientPlayerEntityMixin: a client player's attack animation and weapon pose layers.
package net.bettercombat.mixin.client;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import net.bettercombat.client.animation.AttackAnimationSubStack;
import net.bettercombat.client.animation.PlayerAttackAnimatable;
import net.bettercombat.client.animation.PoseSubStack;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerEntityMixin implements PlayerAttackAnimatable {
    private final AttackAnimationSubStack attackAnimation = new AttackAnimationSubStack();
    private final PoseSubStack mainHandBodyPose = new PoseSubStack(), mainHandItemPose = new PoseSubStack(),
            offHandBodyPose = new PoseSubStack(), offHandItemPose = new PoseSubStack();

    @Override
    public void playAttackAnimation(String animationName) {
        attackAnimation.base.setAnimation(new KeyframeAnimationPlayer(ResourceLocation.parse(animationName)));
    }

    /**
     * The length is ignored here and the animation stops at once, unlike Better Combat, which
     * fades it out over that many ticks.
     */
    @Override
    public void stopAttackAnimation(float length) { attackAnimation.base.setAnimation(null); }

    /** Each hand's weapon poses the arm holding it and the body. */
    @Override
    public void updateAnimationsOnTick() {
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        ResourceLocation main = weaponPose(self.getMainHandItem()), off = weaponPose(self.getOffhandItem());
        mainHandItemPose.setPose(main, false);
        mainHandBodyPose.setPose(main, true);
        offHandItemPose.setPose(off, false);
        offHandBodyPose.setPose(off, true);
    }

    private static ResourceLocation weaponPose(ItemStack stack) {
        return stack.getItem() instanceof TieredItem ? ResourceLocation.fromNamespaceAndPath("bettercombat", "pose_one_handed") : null;
    }
}
