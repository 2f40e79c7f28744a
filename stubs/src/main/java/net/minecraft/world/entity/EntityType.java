// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a kind of entity, named by its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;

/**
 * Keeps only a height. Minecraft's EntityType also holds a width, a factory and spawn settings and
 * can create entities, which this one cannot.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("player"), new EntityType<>(1.8F));
    public static final EntityType<Zombie> ZOMBIE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("zombie"), new EntityType<>(1.95F));
    public static final EntityType<Arrow> ARROW = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("arrow"), new EntityType<>(0.5F));
    public static final EntityType<Wolf> WOLF = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("wolf"), new EntityType<>(0.85F));
    public static final EntityType<ItemEntity> ITEM = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("item"), new EntityType<>(0.25F));
    public static final EntityType<EnderDragon> ENDER_DRAGON = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("ender_dragon"), new EntityType<>(8.0F));
    protected final float height;
    public EntityType(float height) { this.height = height; }
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered_sadface" : "entity." + id.getNamespace() + "." + id.getPath();
    }
}
