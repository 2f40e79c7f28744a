// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: an effect kind; the mod only passes its holders around.
package net.minecraft.world.effect;

public class MobEffect {
}
