// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle with no options of its own.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
