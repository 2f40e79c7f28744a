// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent: an entity is taken out of a level (removed, unloaded, logged out or moved to another dimension).
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityLeaveLevelEvent extends EntityEvent {
    protected final Level level;
    public EntityLeaveLevelEvent(Entity entity, Level level) { super(entity); this.level = level; }
    public Level getLevel() { return level; }
}
