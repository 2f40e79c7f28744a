// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket: the client fills the crafting grid from the recipe book (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundPlaceRecipePacket {
}
