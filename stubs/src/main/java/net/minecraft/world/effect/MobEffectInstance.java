// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect with its duration and level.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    protected final Holder<MobEffect> effect;
    protected int duration, amplifier;
    protected boolean ambient, visible;
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }
    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    /** One tick of the effect on its entity; false once its duration has run out. */
    public boolean tick(net.minecraft.world.entity.LivingEntity entity, Runnable onUpdate) { return --duration > 0; }
}
