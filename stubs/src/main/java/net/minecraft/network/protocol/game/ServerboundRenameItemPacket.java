// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundRenameItemPacket: the client renames an item in an anvil (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundRenameItemPacket {
}
