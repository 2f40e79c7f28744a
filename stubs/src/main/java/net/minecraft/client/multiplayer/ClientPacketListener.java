// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: only the members the mod calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
