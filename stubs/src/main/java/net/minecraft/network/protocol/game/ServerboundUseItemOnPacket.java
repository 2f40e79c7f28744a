// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundUseItemOnPacket: the client uses an item on a block (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundUseItemOnPacket {
}
