// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundSetBeaconPacket: the client sets beacon effects (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundSetBeaconPacket {
}
