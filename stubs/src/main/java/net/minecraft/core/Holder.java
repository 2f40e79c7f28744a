// Stand-in for Minecraft's net.minecraft.core.Holder: a registry entry's value, with its tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean is(TagKey<T> tag);
    class Reference<T> implements Holder<T> {
        protected ResourceKey<T> key;
        protected final T value;
        /**
         * Unbound tags read as empty here; Minecraft throws until tags are bound.
         */
        protected Set<TagKey<T>> tags = Set.of();
        protected Reference(T value) { this.value = value; }
        @Override public T value() { return value; }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        public void bindTags(Collection<TagKey<T>> tags) { this.tags = Set.copyOf(tags); }
    }
}
