/*
 * Registers a per-player attachment that holds Guard state and offers two ways to look it up. The
 * attachment type is built from a factory for a default GuardData and a serializer that
 * round-trips the data through a CompoundTag, so the state is saved and loaded with the player.
 * register must be given the mod event bus before GUARD_DATA.get() is used. get creates the data
 * on first access, while getExisting only returns data that is already attached.
 */
package net.pelnera.blockparry.capability;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.pelnera.blockparry.SolsGuardCombat;

/**
 * Player Guard data, kept as a NeoForge data attachment and saved with the player.
 */
public final class GuardCapability {
    /**
     * Collects attachment types under the mod id; nothing reaches the registry until register
     * hands this to the mod bus.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, SolsGuardCombat.MOD_ID);

    /**
     * The holder is resolved lazily, so calling get() on it before registration has run would
     * fail.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<GuardData>> GUARD_DATA =
            ATTACHMENT_TYPES.register("guard_data", () -> AttachmentType.builder(GuardData::new)
                    .serialize(new IAttachmentSerializer<CompoundTag, GuardData>() {
                        @Override
                        public GuardData read(IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider provider) {
                            // Loading starts from a default GuardData and lets deserializeNBT
                            // overwrite whatever the tag contains.
                            GuardData data = new GuardData();
                            data.deserializeNBT(tag);
                            return data;
                        }

                        @Override
                        public CompoundTag write(GuardData data, HolderLookup.Provider provider) {
                            // Saving writes the whole state through the data's own serializeNBT,
                            // so the two methods must agree on keys.
                            return data.serializeNBT();
                        }
                    })
                    .build());

    private GuardCapability() {}

    public static void register(IEventBus modBus) {
        ATTACHMENT_TYPES.register(modBus);
    }

    /** The player's Guard data, created on first use; empty for anything that is not a player. */
    public static Optional<IGuardData> get(Entity entity) {
        // getData attaches a new default GuardData when none exists, so this never yields an empty
        // Optional for a player.
        return entity instanceof Player player ? Optional.of(player.getData(GUARD_DATA.get())) : Optional.empty();
    }

    /** Only Guard data already attached to the player (e.g. the original player of a clone). */
    public static Optional<IGuardData> getExisting(Entity entity) {
        // getExistingData never creates data; the cast is needed because Optional<GuardData> is
        // not an Optional<IGuardData>.
        return entity instanceof Player player
                ? player.getExistingData(GUARD_DATA.get()).map(data -> (IGuardData) data)
                : Optional.empty();
    }
}
