// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the game's static registries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = registerSimple(Registries.SOUND_EVENT);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = registerSimple(Registries.ENTITY_TYPE);
    /**
     * An unknown name gives null here; Minecraft's item registry falls back to air.
     */
    public static final MappedRegistry<Item> ITEM = registerSimple(Registries.ITEM);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = registerSimple(Registries.PARTICLE_TYPE);
    protected static <T> MappedRegistry<T> registerSimple(ResourceKey<? extends Registry<T>> key) {
        return Registry.register(REGISTRY, key.location(), new MappedRegistry<>(key));
    }
}
