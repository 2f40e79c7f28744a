/*
 * Before each MagicManager tick runs, passes every ServerPlayer in the ticked level to
 * SpellModCompatibility.interruptServerCast.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.pelnera.blockparry.compat.SpellModCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.capabilities.magic.MagicManager", remap = false)
public abstract class IronMagicManagerMixin {
    /**
     * Not cancellable: the original tick always continues after this loop, and require = 1 makes a
     * missing tick method a load error.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 1)
    private void solsGuardCombat$interruptBeforeEffects(Level level, CallbackInfo ci) {
        for (Player player : level.players()) {
            // Players that are not ServerPlayer instances are skipped, since the interrupt call
            // takes a ServerPlayer.
            if (player instanceof ServerPlayer serverPlayer) SpellModCompatibility.interruptServerCast(serverPlayer);
        }
    }
}
