// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: only the members the mod calls.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public ServerPlayer(ServerLevel level, UUID id, String name) { super(level, id, name); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { if (connection != null) connection.sendSystemMessage(message, actionBar); }
    public void closeContainer() { containerMenu = inventoryMenu; }
}
