// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket: the client clicks a container button (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundContainerButtonClickPacket {
}
