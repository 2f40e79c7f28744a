/*
 * Maps incoming damage to the stable identity whose progression budget it is charged to. resolve
 * picks an acting entity and follows its ownership chain, first through vanilla projectile and
 * tamable owners and then through owner-style methods found for each class. The result is typed
 * PVP when the final id belongs to an online player and PVE otherwise. Damage with no entity at
 * all gets a name-based UUID built from the attack kind and the damage message id, so identical
 * anonymous damage shares one budget.
 */
package net.pelnera.blockparry.core;

import java.lang.invoke.MethodHandle;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public final class ProgressionSourceResolver
{
    private ProgressionSourceResolver() {}

    /**
     * Resolved budget key together with the entities behind it; both entities are null for
     * anonymous sources.
     */
    public static final class Identity
    {
        public final UUID id;
        public final ProgressionSourceType type;
        @Nullable public final Entity responsibleEntity;
        @Nullable public final Player responsiblePlayer;
        public final boolean anonymous;

        Identity(UUID id, ProgressionSourceType type, @Nullable Entity responsibleEntity,
                 @Nullable Player responsiblePlayer, boolean anonymous)
        {
            this.id = id;
            this.type = type;
            this.responsibleEntity = responsibleEntity;
            this.responsiblePlayer = responsiblePlayer;
            this.anonymous = anonymous;
        }
    }

    /**
     * Hop limit for the owner chain, which bounds the walk even when each hop yields a new owner.
     */
    private static final int MAX_OWNER_DEPTH = 4;
    private static final List<String> OWNER_METHOD_NAMES = Arrays.asList(
            "getOwner", "getOwnerEntity", "getSummoner", "getCaster", "getShooter",
            "getTrueSource", "getSourceEntity", "getController", "getMaster",
            "getCreator", "getInvoker", "getOwnerUUID", "getOwnerId");
    /**
     * ClassValue computes the handle list once per entity class and reuses it for later lookups.
     */
    private static final ClassValue<List<MethodHandle>> OWNER_METHOD_CACHE = new ClassValue<>()
    {
        @Override
        protected List<MethodHandle> computeValue(Class<?> type)
        {
            return OwnerMethodLookup.find(type, OWNER_METHOD_NAMES,
                    Entity.class, LivingEntity.class, Player.class, ServerPlayer.class);
        }
    };

    public static Identity resolve(ServerPlayer defender, DamageSource source, GuardCombatRules.AttackContext context)
    {
        // Preference order: the damage source's causing entity, then the attacker recorded in the
        // context, then the direct entity from each.
        Entity actor = source.getEntity();
        if (actor == null) actor = context.attacker;
        if (actor == null) actor = source.getDirectEntity();
        if (actor == null) actor = context.directEntity;

        OwnerResolution owner = resolveOwnerChain(actor, defender.getServer());
        Entity responsibleEntity = owner.entity;
        UUID id = owner.id;
        if (id == null && responsibleEntity != null) id = responsibleEntity.getUUID();
        if (id != null)
        {
            Player responsiblePlayer = responsibleEntity instanceof Player player ? player : null;
            // An id with no player entity is still checked against online players, so a player
            // owner found only by UUID yields PVP.
            if (responsiblePlayer == null && defender.getServer() != null)
                responsiblePlayer = defender.getServer().getPlayerList().getPlayer(id);
            if (responsiblePlayer != null) responsibleEntity = responsiblePlayer;
            return new Identity(id, responsiblePlayer == null ? ProgressionSourceType.PVE : ProgressionSourceType.PVP,
                    responsibleEntity, responsiblePlayer, false);
        }

        String messageId = source.getMsgId() == null ? "unknown" : source.getMsgId();
        // The kind is upper-cased and the message id lower-cased, so the same combination always
        // yields the same UUID.
        id = anonymousId(context.kind.name(), messageId);
        // Anonymous damage is always treated as PvE.
        return new Identity(id, ProgressionSourceType.PVE, null, null, true);
    }

    /**
     * Returns the end of the owner chain, or the online player for a chain that ended at an
     * unloaded owner id, or null.
     */
    @Nullable
    public static Entity responsibleEntity(@Nullable Entity entity, @Nullable MinecraftServer server)
    {
        OwnerResolution owner = resolveOwnerChain(entity, server);
        if (owner.entity != null) return owner.entity;
        return owner.id != null && server != null ? server.getPlayerList().getPlayer(owner.id) : null;
    }

    static UUID anonymousId(String attackKind, String messageId)
    {
        String raw = "solsblockparry:anonymous:" + String.valueOf(attackKind).toUpperCase(Locale.ROOT) + ":"
                + String.valueOf(messageId).toLowerCase(Locale.ROOT);
        return UUID.nameUUIDFromBytes(raw.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Walks at most four owner hops, stopping at a repeated UUID, a missing owner or a self-owner;
     * for example, an arrow owned by a player moves to the player, finds no further owner, and
     * returns the player with its UUID.
     */
    private static OwnerResolution resolveOwnerChain(@Nullable Entity candidate, @Nullable MinecraftServer server)
    {
        Entity current = candidate;
        UUID lastId = candidate == null ? null : candidate.getUUID();
        Set<UUID> seen = new HashSet<>();
        for (int depth = 0; current != null && depth < MAX_OWNER_DEPTH && seen.add(current.getUUID()); depth++)
        {
            OwnerResolution owner = directOwner(current, server);
            if (owner.id == null || owner.id.equals(current.getUUID())) break;
            lastId = owner.id;
            if (owner.entity == null)
            {
                // Preserve the stable identity without treating it as an actively controlling player.
                return new OwnerResolution(null, lastId);
            }

            current = owner.entity;
        }
        return new OwnerResolution(current, lastId);
    }

    /**
     * Vanilla projectile and tamable owners are tried first, with runtime and linkage errors
     * swallowed so the cached handles are still tried; among the handles, the first value that
     * converts to an id wins.
     */
    private static OwnerResolution directOwner(Entity candidate, @Nullable MinecraftServer server)
    {
        try
        {
            if (candidate instanceof Projectile projectile)
            {
                Entity owner = projectile.getOwner();
                if (owner != null) return new OwnerResolution(owner, owner.getUUID());
            }
            if (candidate instanceof TamableAnimal tameable)
            {
                LivingEntity owner = tameable.getOwner();
                if (owner != null) return new OwnerResolution(owner, owner.getUUID());
            }
        }
        catch (RuntimeException | LinkageError ignored) {}

        for (MethodHandle method : OWNER_METHOD_CACHE.get(candidate.getClass()))
        {
            Object value = OwnerMethodLookup.read(method, candidate);
            OwnerResolution converted = convertOwner(value, server);
            if (converted.id != null) return converted;
        }

        return new OwnerResolution(null, null);
    }

    /**
     * Accepts an Entity or a UUID, optionally wrapped in Optional; a UUID resolves only to an
     * online player, otherwise the entity stays null and the id is kept.
     */
    private static OwnerResolution convertOwner(@Nullable Object value, @Nullable MinecraftServer server)
    {
        if (value instanceof Optional<?> optional) value = optional.orElse(null);
        if (value instanceof Entity entity) return new OwnerResolution(entity, entity.getUUID());
        if (value instanceof UUID id)
        {
            Player player = server == null ? null : server.getPlayerList().getPlayer(id);
            return new OwnerResolution(player, id);
        }
        return new OwnerResolution(null, null);
    }

    private static final class OwnerResolution
    {
        @Nullable final Entity entity;
        @Nullable final UUID id;

        OwnerResolution(@Nullable Entity entity, @Nullable UUID id)
        {
            this.entity = entity;
            this.id = id;
        }
    }
}
