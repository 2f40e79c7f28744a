// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: the damage type tags the mod tests.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> WITCH_RESISTANT_TO = create("witch_resistant_to");
    TagKey<DamageType> IS_PROJECTILE = create("is_projectile");
    TagKey<DamageType> IS_EXPLOSION = create("is_explosion");
    private static TagKey<DamageType> create(String name) { return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name)); }
}
