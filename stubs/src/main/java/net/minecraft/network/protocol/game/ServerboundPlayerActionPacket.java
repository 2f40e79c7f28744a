// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerActionPacket: the client starts, stops or finishes digging, drops or swaps items (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
}
