// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: a registry name plus an entry name.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public class ResourceKey<T> {
    protected final ResourceLocation registryName;
    protected final ResourceLocation location;
    protected ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }
    /**
     * Each call builds a new key, and equals compares keys by value, while the real class interns
     * keys so that equal keys are one object.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new ResourceKey<>(registry.location, location); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation name) { return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), name); }
    public ResourceLocation location() { return location; }
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && registryName.equals(k.registryName) && location.equals(k.location); }
    @Override public int hashCode() { return 31 * registryName.hashCode() + location.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
