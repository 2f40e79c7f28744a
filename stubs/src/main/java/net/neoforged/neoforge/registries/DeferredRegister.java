// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredRegister: collects a mod's entries and registers them into their registry when given the mod bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    static { Objects.requireNonNull(NeoForgeRegistries.ATTACHMENT_TYPES); } // NeoForge's registries join the root registry first
    protected final ResourceKey<? extends Registry<T>> registryKey;
    protected final String namespace;
    protected final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    protected boolean registered;
    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) { this.registryKey = registryKey; this.namespace = namespace; }
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) { return new DeferredRegister<>(registryKey, namespace); }
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        // Refuses new entries once register(bus) has run; NeoForge refuses them only after the
        // RegisterEvent has fired.
        if (registered) throw new IllegalStateException("Cannot register new entries after the register ran: " + name);
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name)));
        for (DeferredHolder<T, ? extends T> existing : entries.keySet())
            if (existing.key.equals(holder.key)) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put(holder, supplier);
        return holder;
    }
    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        if (registered) throw new IllegalStateException("DeferredRegister " + registryKey.location() + " registered twice");
        registered = true;
        bus.addListener(RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(registryKey)) return;
            Registry<T> registry = (Registry<T>) event.getRegistry();
            entries.forEach((holder, supplier) -> holder.bind(registry.register(holder.key, supplier.get())));
        });
    }
}
