// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket: the client starts or stops sprinting.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class ServerboundPlayerCommandPacket implements Packet<ServerGamePacketListenerImpl> {
    public enum Action { START_SPRINTING, STOP_SPRINTING }
    protected final Action action;
    /**
     * The entity argument is ignored here, whereas the real packet stores that entity's id.
     */
    public ServerboundPlayerCommandPacket(Entity entity, Action action) { this.action = action; }
    public Action getAction() { return action; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handlePlayerCommand(this); }
}
