// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a game packet, handled by the listener on the receiving side.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
