// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a kind of entity, named by its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("player"), new EntityType<>(1.8F));
    protected final float height;
    public EntityType(float height) { this.height = height; }
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered_sadface" : "entity." + id.getNamespace() + "." + id.getPath();
    }
}
