// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection, which sends game packets to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    protected final Consumer<Packet<?>> connection;
    public ClientPacketListener(Consumer<Packet<?>> connection) { this.connection = connection; }
    public void send(Packet<?> packet) { connection.accept(packet); }
}
