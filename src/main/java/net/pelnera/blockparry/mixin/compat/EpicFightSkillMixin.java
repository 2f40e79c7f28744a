/*
 * Refuses Epic Fight skill use while CombatModCompatibility reports the executing player patch as
 * action-locked. Each handler runs at the head of a SkillContainer check and, on a lock, forces a
 * false result so the original check body is skipped. Because of @Pseudo and require = 0, a
 * missing Epic Fight or a missing signature is skipped rather than treated as an error.
 */
package net.pelnera.blockparry.mixin.compat;

import net.pelnera.blockparry.compat.CombatModCompatibility;
import net.pelnera.blockparry.compat.CompatReflection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "yesman.epicfight.skill.SkillContainer", remap = false)
public abstract class EpicFightSkillMixin {
    @Inject(method = "canExecute(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void solsblockparry$legacySkill(@Coerce Object executor, CallbackInfoReturnable<Boolean> ci) {
        if (CombatModCompatibility.actionsLocked(executor)) ci.setReturnValue(false);
    }

    /**
     * One handler covers canUse and two canExecute signatures whose event class sits in different
     * packages; any signature not present is skipped.
     */
    @Inject(method = {"canUse", "canExecute(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/world/entity/eventlistener/SkillExecuteEvent;)Z",
            "canExecute(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/api/neoforgeevent/playerpatch/SkillExecuteEvent;)Z"}, at = @At("HEAD"), cancellable = true, require = 0)
    private void solsblockparry$skill(@Coerce Object executor, @Coerce Object event, CallbackInfoReturnable<Boolean> ci) {
        if (CombatModCompatibility.actionsLocked(executor)) {
            // The event is cancelled and both executable flags are cleared before returning false,
            // so code reading the event and code reading the return value both see the refusal.
            CombatModCompatibility.cancelSkillEvent(event);
            CompatReflection.call(event, "setSkillExecutable", false);
            CompatReflection.call(event, "setStateExecutable", false);
            ci.setReturnValue(false);
        }
    }

    @Inject(method = {"requestHold", "requestCharging"}, at = @At("HEAD"), cancellable = true, require = 0)
    private void solsblockparry$hold(@Coerce Object executor, @Coerce Object args, CallbackInfoReturnable<Boolean> ci) {
        if (CombatModCompatibility.actionsLocked(executor)) ci.setReturnValue(false);
    }
}
