// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a damage kind and its message id.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
