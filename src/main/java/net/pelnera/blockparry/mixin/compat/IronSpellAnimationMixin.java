/*
 * Suppresses Iron's Spells player animations for players whose combat actions are locked. Starting
 * and cancelling an animation both go through ClientSpellModCompatibility.clearAnimation instead
 * of the original AnimationHelper body, and both injections are required to apply.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.pelnera.blockparry.client.ClientSpellModCompatibility;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.render.animation.AnimationHelper", remap = false)
public abstract class IronSpellAnimationMixin {
    @Inject(method = "animatePlayerStart", at = @At("HEAD"), cancellable = true, require = 1)
    private static void solsGuardCombat$animation(Player player, ResourceLocation animation, CallbackInfo ci) {
        // The cast requires the player passed to animatePlayerStart to be an AbstractClientPlayer;
        // cancelling means the requested animation never starts.
        if (CombatActionLocks.actionsLocked(player)) {
            ClientSpellModCompatibility.clearAnimation((AbstractClientPlayer) player);
            ci.cancel();
        }
    }

    @Inject(method = "cancelPlayerAnimation", at = @At("HEAD"), cancellable = true, require = 1)
    private static void solsGuardCombat$stopAnimation(AbstractClientPlayer player, CallbackInfo ci) {
        // While the lock holds, clearAnimation replaces the library's own cancel; unlocked players
        // take the original path.
        if (CombatActionLocks.actionsLocked(player)) {
            ClientSpellModCompatibility.clearAnimation(player);
            ci.cancel();
        }
    }
}
