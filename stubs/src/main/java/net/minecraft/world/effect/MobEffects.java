// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the effects the mod uses, registered as holders.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    // Stands in for BuiltInRegistries.MOB_EFFECT, which the mod never names.
    protected static final Registry<MobEffect> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("mob_effect")));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness");
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue");
    public static final Holder<MobEffect> CONFUSION = register("nausea");
    public static final Holder<MobEffect> WEAKNESS = register("weakness");
    protected static Holder<MobEffect> register(String name) {
        return Registry.registerForHolder(REGISTRY, ResourceLocation.withDefaultNamespace(name), new MobEffect());
    }
}
