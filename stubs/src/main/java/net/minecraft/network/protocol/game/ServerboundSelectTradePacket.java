// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundSelectTradePacket: the client selects a villager trade (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundSelectTradePacket {
}
