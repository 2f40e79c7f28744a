// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerInputPacket: the client's movement input while riding (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerInputPacket {
}
