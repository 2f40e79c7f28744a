// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPickItemPacket: the client picks a block's item (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundPickItemPacket {
}
