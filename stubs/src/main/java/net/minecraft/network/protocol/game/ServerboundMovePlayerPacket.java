// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundMovePlayerPacket: the client's position and rotation (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundMovePlayerPacket {
}
