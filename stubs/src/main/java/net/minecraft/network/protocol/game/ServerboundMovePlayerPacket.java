// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundMovePlayerPacket: the client's own position and whether it stands on the ground.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public abstract class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListenerImpl> {
    protected final double x, y, z;
    protected final boolean onGround;
    protected ServerboundMovePlayerPacket(double x, double y, double z, boolean onGround) { this.x = x; this.y = y; this.z = z; this.onGround = onGround; }
    /**
     * Always gives x; Minecraft returns current for packets that carry no position, such as Rot.
     */
    public double getX(double current) { return x; }
    public double getY(double current) { return y; }
    public double getZ(double current) { return z; }
    public boolean isOnGround() { return onGround; }
    @Override public void handle(ServerGamePacketListenerImpl listener) { listener.handleMovePlayer(this); }
    public static class Pos extends ServerboundMovePlayerPacket {
        public Pos(double x, double y, double z, boolean onGround) { super(x, y, z, onGround); }
    }
}
