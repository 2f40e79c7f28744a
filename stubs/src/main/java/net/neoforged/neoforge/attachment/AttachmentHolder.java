// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder: keeps attachments, saved and loaded as NBT.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, key -> type.defaultValue.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return Optional.ofNullable((T) attachments.get(type));
    }

    /** Writes every serializable attachment under its registry name, as the game does when it saves the holder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation name = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.serializer != null && name != null) {
                Tag written = ((IAttachmentSerializer) type.serializer).write(value, provider);
                if (written != null) tag.put(name.toString(), written);
            }
        });
        return tag;
    }

    /** Reads back what {@link #serializeAttachments} wrote. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.serializer != null) {
                attachments.put(type, ((IAttachmentSerializer) type.serializer).read(this, tag.get(key), provider));
            }
        }
    }
}
