// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerAbilitiesPacket: the client starts or stops flying (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerAbilitiesPacket {
}
