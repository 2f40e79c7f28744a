// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: the play-phase byte buffer payload codecs work on.
package net.minecraft.network;

/**
 * Carries no registry access, unlike Minecraft's.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() { }
    public RegistryFriendlyByteBuf(byte[] bytes) { super(bytes); }
}
