// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: the game's damage sources, each of its damage type with that type's tags.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    protected static final MappedRegistry<DamageType> TYPES = new MappedRegistry<>(Registries.DAMAGE_TYPE);
    protected static final Holder<DamageType> MOB_ATTACK = type("mob_attack", "mob"), PLAYER_ATTACK = type("player_attack", "player"),
            ARROW = type("arrow", "arrow", DamageTypeTags.IS_PROJECTILE);
    @SafeVarargs
    protected static Holder<DamageType> type(String name, String msgId, TagKey<DamageType>... tags) {
        Holder.Reference<DamageType> holder = Registry.registerForHolder(TYPES, ResourceLocation.withDefaultNamespace(name), new DamageType(msgId));
        holder.bindTags(List.of(tags));
        return holder;
    }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player, null); }
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource(ARROW, arrow, owner, null); }
}
