// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket: the client selects a hotbar slot (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundSetCarriedItemPacket {
}
