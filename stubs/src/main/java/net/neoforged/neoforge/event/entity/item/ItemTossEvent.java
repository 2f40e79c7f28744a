// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.item.ItemTossEvent: a player is about to throw an item entity out.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class ItemTossEvent extends EntityEvent implements ICancellableEvent {
    protected final Player player;
    public ItemTossEvent(Entity item, Player player) { super(item); this.player = player; }
    public Player getPlayer() { return player; }
}
