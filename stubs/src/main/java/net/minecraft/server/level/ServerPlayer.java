// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a connected player: its connection, item tosses, dimension changes and what a respawn keeps.
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public ServerPlayer(ServerLevel level, UUID id, String name) { super(level, id, name); }
    public void displayClientMessage(Component message, boolean actionBar) { if (connection != null) connection.sendSystemMessage(message, actionBar); }
    public void closeContainer() { containerMenu = inventoryMenu; }
    /** Throws the selected stack (or one of it) out as an item entity, unless ItemTossEvent is cancelled. */
    public boolean drop(boolean fullStack) {
        ItemStack selected = getMainHandItem();
        if (selected.isEmpty()) return false;
        ItemEntity item = new ItemEntity(level, getX(), getY() + 1.3D, getZ(), selected.copyWithCount(fullStack ? selected.getCount() : 1));
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, this)).isCanceled()) return false;
        selected.shrink(item.getItem().getCount());
        return ((ServerLevel) level).addFreshEntity(item);
    }
    /** To (x, y, z) in {@code target}: within the level through the connection's teleport; to another dimension out of one level into the other, then PlayerChangedDimensionEvent. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target == level) { connection.teleport(x, y, z, yRot, xRot, Set.of()); return; }
        ((ServerLevel) level).removePlayerImmediately(this);
        unsetRemoved();
        level = target;
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        target.addNewPlayer(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }
    /** What a respawn takes over from the old player entity: everything when it leaves the End, nothing after a death. */
    public void restoreFrom(ServerPlayer old, boolean keepAllData) {
        // Minecraft carries more over even after a death: the ender chest always, and the
        // inventory under keepInventory.
        if (!keepAllData) return;
        setHealth(old.getHealth());
        System.arraycopy(old.inventory.items, 0, inventory.items, 0, inventory.items.length);
        inventory.offhand[0] = old.inventory.offhand[0];
        inventory.selected = old.inventory.selected;
    }
}
