// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of a level, its entities and the particles added to it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * addParticle here only records the options and position and ignores the three speeds, where
 * Minecraft's hands the particle to the particle engine to spawn and move.
 */
public class ClientLevel extends Level {
    public record Particle(ParticleOptions options, double x, double y, double z) {}
    public final List<Particle> particles = new ArrayList<>();
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
    public void addEntity(Entity entity) {
        removeEntity(entity.getId());
        entities.put(entity.getId(), entity);
        if (entity instanceof Player player) players.add(player);
    }
    public void removeEntity(int id) {
        Entity entity = entities.remove(id);
        if (entity != null) { entity.discard(); players.remove(entity); }
    }
    public Iterable<Entity> entitiesForRendering() { return entities.values(); }
    public void tickEntities() { for (Entity entity : new ArrayList<>(entities.values())) entity.tick(); }
    public void setGameTime(long time) { gameTime = time; }
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(particle, x, y, z));
    }
}
