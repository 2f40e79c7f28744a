/*
 * Applies the same freeze to Epic Fight's client-side animator. Each tick looks up the entitypatch
 * field and, while it is locked, cancels the tick, interrupting the animator only on the tick the
 * lock starts. New animation starts are blocked while locked, unless
 * CombatModCompatibility.interrupting() reports an interruption in progress.
 */
package net.pelnera.blockparry.mixin.compat;

import net.pelnera.blockparry.compat.CombatModCompatibility;
import net.pelnera.blockparry.compat.CompatReflection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yesman.epicfight.api.client.animation.ClientAnimator", remap = false)
public abstract class EpicFightClientAnimatorMixin {
    /**
     * Tracks the previous tick's lock state for this animator only. Because it starts false, a
     * patch that is locked from its first tick still gets one interrupt.
     */
    @Unique
    private boolean solsblockparry$wasLocked;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$animationTick(CallbackInfo ci) {
        boolean locked = CombatModCompatibility.actionsLocked(CompatReflection.field(this, "entitypatch"));
        if (locked) {
            // Interrupt the running animation only on the tick the lock begins
            if (!solsblockparry$wasLocked) CombatModCompatibility.interruptAnimator(this);
            ci.cancel();
        }
        // This is updated on every tick, locked or not. Example: the sequence locked, locked,
        // unlocked, locked interrupts on the first and fourth ticks.
        solsblockparry$wasLocked = locked;
    }

    @Inject(method = {"playAnimation*", "playAnimationInstantly*", "reserveAnimation*",
            "playAnimationAt*", "playShootingAnimation*"}, at = @At("HEAD"), cancellable = true, require = 1)
    private void solsblockparry$animationStart(CallbackInfo ci) {
        // Animation starts are refused only when no interruption is running and the patch is
        // locked. In every other case the original method runs.
        if (!CombatModCompatibility.interrupting()
                && CombatModCompatibility.actionsLocked(CompatReflection.field(this, "entitypatch"))) {
            ci.cancel();
        }
    }
}
