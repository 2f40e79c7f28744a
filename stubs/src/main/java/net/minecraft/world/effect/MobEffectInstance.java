// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect with its duration.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    protected final Holder<MobEffect> effect;
    protected int duration;
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        // Here a duration of -1 runs out on the first tick; Minecraft treats -1 as infinite.
        this.duration = duration;
    }
    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    /** One tick of the effect; false once its duration has run out. */
    public boolean tick() { return --duration > 0; }
}
