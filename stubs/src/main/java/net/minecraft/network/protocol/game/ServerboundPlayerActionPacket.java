// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerActionPacket: the client digs at a block, drops items or lets go of the item it uses.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListenerImpl> {
    public enum Action { START_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM }
    protected final Action action;
    protected final BlockPos pos;
    /**
     * Drops direction, which Minecraft's packet keeps for getDirection.
     */
    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) { this.action = action; this.pos = pos; }
    public Action getAction() { return action; }
    public BlockPos getPos() { return pos; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handlePlayerAction(this); }
}
