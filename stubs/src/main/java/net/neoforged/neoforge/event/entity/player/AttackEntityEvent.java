// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.AttackEntityEvent: a player is about to attack an entity.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class AttackEntityEvent extends PlayerEvent implements ICancellableEvent {
    protected final Entity target;
    public AttackEntityEvent(Player player, Entity target) { super(player); this.target = target; }
}
