// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: only the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public record Particle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {}
    public final List<Particle> particles = new ArrayList<>();
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(particle, x, y, z, xSpeed, ySpeed, zSpeed));
    }
}
