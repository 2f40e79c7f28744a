// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie: a mob with a zombie's health, armor and attack damage.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0D);
        getAttribute(Attributes.ARMOR).setBaseValue(2.0D);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23D);
    }
}
