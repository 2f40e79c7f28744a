// Stand-in for Minecraft's net.minecraft.ChatFormatting: the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, AQUA, RED, GOLD, YELLOW, WHITE
}
