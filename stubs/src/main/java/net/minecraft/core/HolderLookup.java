// Stand-in for Minecraft's net.minecraft.core.HolderLookup: only the Provider handed to serializers.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
