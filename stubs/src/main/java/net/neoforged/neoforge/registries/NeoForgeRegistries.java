// Stand-in for NeoForge's net.neoforged.neoforge.registries.NeoForgeRegistries: NeoForge's own registries, joined to the root registry.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public class NeoForgeRegistries {
    /**
     * Joins the root registry as soon as this class loads, unlike NeoForge's own setup.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES =
            Registry.register(BuiltInRegistries.REGISTRY, Keys.ATTACHMENT_TYPES.location(), new MappedRegistry<>(Keys.ATTACHMENT_TYPES));
    public static class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));
    }
}
