// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockEvent: a block is about to be broken or placed.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Unlike NeoForge's BlockEvent, this one carries no level, position or block state.
 */
public abstract class BlockEvent extends Event {
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        protected final Player player;
        public BreakEvent(Player player) { this.player = player; }
        public Player getPlayer() { return player; }
    }
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        protected final Entity entity;
        public EntityPlaceEvent(Entity entity) { this.entity = entity; }
        public Entity getEntity() { return entity; }
    }
}
