// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance: only the members the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    public SimpleSoundInstance(SoundEvent sound) { this.sound = sound; }
    /**
     * Pitch and volume are dropped, unlike in the game.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound); }
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound); }
    public SoundEvent getSound() { return sound; }
}
