// Stand-in for Minecraft's net.minecraft.core.Registry: names to values and back.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();
    ResourceLocation getKey(T value);
    T get(ResourceLocation name);
    java.util.Set<ResourceLocation> keySet();
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        registry.register(ResourceKey.create(registry.key(), name), value);
        return value;
    }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation name, T value) {
        return registry.register(ResourceKey.create(registry.key(), name), value);
    }
}
