/*
 * Applies the weapon anchor at the tail of PlayerModel's own translateToHand. The cast holds
 * because the HumanoidModel mixin makes every HumanoidModel, PlayerModel included, implement
 * GuardWeaponAnchorModel.
 */
package net.pelnera.blockparry.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.pelnera.blockparry.client.GuardWeaponAnchorModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin<T extends Player> {
    @Inject(method = "translateToHand", at = @At("TAIL"), require = 1)
    private void solsblockparry$applyPlayerWeaponAnchor(HumanoidArm side, PoseStack matrices, CallbackInfo ci) {
        ((GuardWeaponAnchorModel) this).solsblockparry$applyWeaponAnchor(side, matrices);
    }
}
