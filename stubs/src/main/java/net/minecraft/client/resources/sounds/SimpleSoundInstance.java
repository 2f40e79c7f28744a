// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance: only the members the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final float volume, pitch;
    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch) { this.sound = sound; this.volume = volume; this.pitch = pitch; }
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25F); }
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound, volume, pitch); }
    public SoundEvent getSound() { return sound; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
}
