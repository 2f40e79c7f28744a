// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket: the client selects a hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerboundSetCarriedItemPacket implements Packet<ServerGamePacketListenerImpl> {
    protected final int slot;
    public ServerboundSetCarriedItemPacket(int slot) { this.slot = slot; }
    public int getSlot() { return slot; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handleSetCarriedItem(this); }
}
