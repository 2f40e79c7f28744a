// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the attributes the mod uses, registered as holders.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    // Stands in for BuiltInRegistries.ATTRIBUTE, which the mod never names.
    protected static final Registry<Attribute> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute")));
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0.0D, 0.0D, 30.0D);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("generic.armor_toughness", 0.0D, 0.0D, 20.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20.0D, 1.0D, 1024.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.7D, 0.0D, 1024.0D);
    protected static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return Registry.registerForHolder(REGISTRY, ResourceLocation.withDefaultNamespace(name),
                new Attribute(defaultValue, min, max));
    }
}
