/*
 * Runs after a mob writes its save data. When StunManager returns a stored original NoAI value, it
 * overwrites the flag vanilla just wrote; a null result leaves the saved flag as it was.
 */
package net.pelnera.blockparry.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.pelnera.blockparry.core.StunManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobEntitySaveMixin {
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"), require = 1)
    private void solsGuardCombat$preserveOriginalNoAi(CompoundTag nbt, CallbackInfo ci) {
        Boolean original = StunManager.originalNoAiForSave((Mob) (Object) this);
        if (original != null) {
            nbt.putBoolean("NoAI", original);
        }
    }
}
