// Stand-in for Minecraft's net.minecraft.world.level.Level: only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    public final boolean isClientSide;
    protected final ResourceKey<Level> dimension;
    protected final List<Player> players = new ArrayList<>();
    protected final Map<Integer, Entity> entities = new HashMap<>();
    protected long gameTime;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /**
     * Always true here, with no neighbour or client updates; Minecraft returns false when the
     * state is unchanged.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        return true;
    }
    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }
    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    protected final DamageSources damageSources = new DamageSources();
    public DamageSources damageSources() { return damageSources; }
    public List<? extends Player> players() { return players; }
    public Entity getEntity(int id) { return entities.get(id); }
    /** A sound played in this level, and where: recorded so a run can read it. */
    public record PlayedSound(double x, double y, double z, SoundEvent sound) {}
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    /**
     * This stub records the sound rather than sending it to nearby players as Minecraft does, and
     * it drops the volume, pitch, source and excepted player.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(x, y, z, sound));
    }
    /**
     * Empty on every level here, where Minecraft's client level spawns the particle.
     */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {}
}
