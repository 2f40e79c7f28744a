// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClickPacket: the client clicks a container slot (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundContainerClickPacket {
}
