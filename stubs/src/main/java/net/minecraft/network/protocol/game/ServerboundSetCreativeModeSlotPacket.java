// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket: the client sets a slot in creative mode (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundSetCreativeModeSlotPacket {
}
