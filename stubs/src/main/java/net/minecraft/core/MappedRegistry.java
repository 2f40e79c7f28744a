// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a registry kept in maps.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    protected final ResourceKey<? extends Registry<T>> key;
    protected final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    protected final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    /**
     * Creates or returns a holder for any value in any registry, and never freezes, unlike
     * Minecraft, which throws when the registry is frozen or does not use intrusive holders.
     */
    public Holder.Reference<T> createIntrusiveHolder(T value) { return byValue.computeIfAbsent(value, Holder.Reference::new); }
    @Override public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byLocation.containsKey(entryKey.location())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        Holder.Reference<T> holder = createIntrusiveHolder(value);
        if (holder.key != null) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        holder.key = entryKey;
        byLocation.put(entryKey.location(), holder);
        return holder;
    }
    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null || holder.key == null ? null : holder.key.location();
    }
    @Override public java.util.Set<ResourceLocation> keySet() { return byLocation.keySet(); }
    @Override public T get(ResourceLocation name) {
        Holder.Reference<T> holder = byLocation.get(name);
        return holder == null ? null : holder.value;
    }
}
