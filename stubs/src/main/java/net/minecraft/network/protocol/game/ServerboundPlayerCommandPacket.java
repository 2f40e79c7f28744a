// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket: the client sneaks, sprints, leaves a bed or starts gliding (no contents yet: only the handler's signature is targeted).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerCommandPacket {
}
