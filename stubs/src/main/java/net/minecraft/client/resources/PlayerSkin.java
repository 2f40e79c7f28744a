// Stand-in for Minecraft's net.minecraft.client.resources.PlayerSkin: only the members the mod calls.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    public enum Model { SLIM, WIDE }
}
