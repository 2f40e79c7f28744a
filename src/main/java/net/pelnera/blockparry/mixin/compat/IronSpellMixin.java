/*
 * Guards the two entry points of an Iron's Spells spell, initiating and casting, against
 * action-locked players. Initiation is refused by returning false before any of
 * attemptInitiateCast runs; a cast that still reaches castSpell on the server sends the player to
 * interruptServerCast and is cancelled.
 */
package net.pelnera.blockparry.mixin.compat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.pelnera.blockparry.compat.SpellModCompatibility;
import net.pelnera.blockparry.core.CombatActionLocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Group;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks spell initiation and casting while the player's combat actions are locked.
 */
@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.api.spells.AbstractSpell", remap = false)
public abstract class IronSpellMixin {
    /**
     * The guardInitiate group needs at least one successful injection overall, so although this
     * member alone has require = 0, loading fails if no initiate signature matches. The full
     * descriptor pins the seven-argument overload ending in a slot String.
     */
    @Group(name = "guardInitiate", min = 1)
    @Inject(
        method = "attemptInitiateCast(Lnet/minecraft/world/item/ItemStack;ILnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lio/redspace/ironsspellbooks/api/spells/CastSource;ZLjava/lang/String;)Z",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void solsGuardCombat$initiateWithSlot(
        ItemStack stack,
        int spellLevel,
        Level level,
        Player player,
        @Coerce Object source,
        boolean cooldown,
        String slot,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (CombatActionLocks.actionsLocked(player)) cir.setReturnValue(false);
    }

    /**
     * castSpell is matched by name only and require = 1 makes it mandatory; the cast source type
     * is coerced to Object.
     */
    @Inject(
        method = "castSpell",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private void solsGuardCombat$cast(
        Level level,
        int spellLevel,
        ServerPlayer player,
        @Coerce Object source,
        boolean cooldown,
        CallbackInfo ci
    ) {
        if (CombatActionLocks.actionsLocked(player)) {
            // The player is handed to interruptServerCast before the cancel, and the cancel then
            // skips the spell body.
            SpellModCompatibility.interruptServerCast(player);
            ci.cancel();
        }
    }
}
