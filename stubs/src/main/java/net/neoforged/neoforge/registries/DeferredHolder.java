// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: a registry entry named now and bound once its register runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    protected final ResourceKey<R> key;
    protected Holder.Reference<R> holder;
    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }
    @SuppressWarnings("unchecked")
    @Override public T get() {
        // Bound only through bind; NeoForge's holder also looks itself up in its registry.
        if (holder == null) throw new IllegalStateException("Trying to access unbound value: " + key);
        return (T) holder.value();
    }
    protected void bind(Holder.Reference<R> holder) { this.holder = holder; }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
