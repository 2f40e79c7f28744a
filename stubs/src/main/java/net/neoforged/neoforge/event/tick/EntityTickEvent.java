// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.EntityTickEvent: fired after (Post) an entity ticks in its level.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * Only Post here; NeoForge also has Pre.
 */
public abstract class EntityTickEvent extends EntityEvent {
    protected EntityTickEvent(Entity entity) { super(entity); }
    public static class Post extends EntityTickEvent { public Post(Entity entity) { super(entity); } }
}
