// Stand-in for Minecraft's net.minecraft.commands.CommandSource: where a command's feedback goes (a player's chat, the console).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
