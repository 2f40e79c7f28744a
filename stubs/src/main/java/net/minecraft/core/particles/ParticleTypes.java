// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particle types the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType CRIT = register("crit");
    public static final SimpleParticleType ENCHANTED_HIT = register("enchanted_hit");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType END_ROD = register("end_rod");
    protected static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType());
    }
}
