// Stand-in for Minecraft's net.minecraft.world.entity.animal.Wolf: a tamable mob with a wolf's attack damage.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(4.0D);
    }
}
