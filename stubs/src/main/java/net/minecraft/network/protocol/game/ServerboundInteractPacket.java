// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundInteractPacket: the client attacks or interacts with an entity (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundInteractPacket {
}
