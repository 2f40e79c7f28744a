// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: only the members the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    /**
     * Records the sound; the game plays it.
     */
    public void play(SoundInstance sound) { played.add(sound); }
}
