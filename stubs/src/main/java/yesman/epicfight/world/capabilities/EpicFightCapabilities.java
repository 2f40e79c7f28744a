// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.EpicFightCapabilities: each living entity's patch, made on first use.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class EpicFightCapabilities {
    private static final Map<Entity, LivingEntityPatch> PATCHES = new WeakHashMap<>();

    public static LivingEntityPatch getEntityPatch(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return null;
        // A patch is made for every living entity, whereas Epic Fight gives patches only to the
        // entity types it provides for.
        return PATCHES.computeIfAbsent(entity, e -> e instanceof ServerPlayer player ? new ServerPlayerPatch(player)
                : e instanceof Player player ? new PlayerPatch(player) : new LivingEntityPatch(living));
    }
}
