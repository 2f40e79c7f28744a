/*
 * Decides whether a living entity is locked out of acting, and uses that to refuse damage it
 * deals, items it uses and teleports it makes. On the client the answer comes from
 * ClientCombatModCompatibility. On the server, players are checked through BlockingHandler and
 * other living entities through StunManager. ownedActionsLocked extends the lock to the entity
 * that ProgressionSourceResolver holds responsible for the actor, and the other predicates build
 * on these two checks.
 */
package net.pelnera.blockparry.core;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;
import net.pelnera.blockparry.client.ClientCombatState;
import net.pelnera.blockparry.client.ClientGuardPoseState;
import net.pelnera.blockparry.handler.BlockingHandler;
import net.pelnera.blockparry.handler.ShieldDisableHandler;

/**
 * Shared predicates deciding whether a locked combatant may act.
 */
public final class CombatActionLocks {

    private CombatActionLocks() {}

    /**
     * Non-living entities, including null, are never locked.
     */
    public static boolean actionsLocked(Entity entity) {
        if (!(entity instanceof LivingEntity)) return false;
        if (entity.level().isClientSide) {
            return ClientCombatModCompatibility.actionsLocked(entity);
        }
        return entity instanceof Player player
                ? BlockingHandler.shouldLockActions(player)
                : StunManager.isStunned((LivingEntity) entity);
    }

    /**
     * An actor is also locked when its responsible entity is locked, so an owned entity cannot act
     * while its owner is locked; the owner != actor check skips repeating the first test.
     */
    public static boolean ownedActionsLocked(Entity actor) {
        if (actionsLocked(actor)) return true;
        if (actor == null || actor.level().isClientSide) return false;
        Entity owner = ProgressionSourceResolver.responsibleEntity(
                actor, actor.getServer());
        return owner != actor && actionsLocked(owner);
    }

    /**
     * A hit is refused when either the credited entity or the direct entity, or the owner of
     * either, is locked.
     */
    public static boolean deniesDamage(DamageSource source) {
        return ownedActionsLocked(source.getEntity())
                || ownedActionsLocked(source.getDirectEntity());
    }
    /**
     * A locked entity may use no item at all, except that a player's shield is denied only while
     * it is suppressed or in perfect-block recovery, judged from client state on the client side.
     */
    public static boolean deniesItemUse(LivingEntity entity, ItemStack stack) {
        if (!actionsLocked(entity)) return false;
        if (entity instanceof Player player
                && ShieldCompatibility.isShield(stack, entity)) {
            if (player.level().isClientSide) {
                return !ShieldUsePolicy.clientAllowed()
                        || ShieldUsePolicy.clientShieldLocked()
                        || ClientCombatState.penaltyTicks() > 0
                        || ClientGuardPoseState
                                .isPerfectBlockRecovering(player.getUUID());
            }
            return ShieldDisableHandler.shouldSuppressShield(player)
                    || BlockingHandler.isPerfectBlockRecovering(player);
        }
        return true;
    }

    /**
     * Relative flags get the player's current coordinate added, so the comparison is between
     * absolute positions; for example, flag Y with y = 0 and the player at y = 64 gives 64, so Y
     * does not change.
     */
    public static boolean deniesTeleport(Player player, double x, double y, double z,
            Set<?> relative) {
        if (!actionsLocked(player)) return false;
        double effectiveX = x;
        double effectiveY = y;
        double effectiveZ = z;
        for (Object flag : relative) {
            // Flags are matched by name, so any enum, or any object whose string form is X, Y or
            // Z, is honoured.
            String name = flag instanceof Enum<?> e ? e.name() : String.valueOf(flag);
            if (name.equals("X")) {
                effectiveX += player.getX();
            } else if (name.equals("Y")) {
                effectiveY += player.getY();
            } else if (name.equals("Z")) {
                effectiveZ += player.getZ();
            }
        }
        return TeleportLockRules.changesPosition(player.getX(), player.getY(), player.getZ(),
                effectiveX, effectiveY, effectiveZ);
    }
}
