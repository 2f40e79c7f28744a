// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: only the members the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent getSound();
}
