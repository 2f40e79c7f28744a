// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundEditBookPacket: the client edits a book (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundEditBookPacket {
}
