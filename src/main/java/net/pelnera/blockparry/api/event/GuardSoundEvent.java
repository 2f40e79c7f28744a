/*
 * Lets listeners see and change the sounds chosen for one guard outcome. The defender, damage
 * source, outcome and heavy flag are final and only describe the hit. The guard and incoming
 * profiles stay public and writable, so whatever they hold after listeners run is what the poster
 * can play. Cancelling the event is the other way to affect it.
 */
package net.pelnera.blockparry.api.event;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.pelnera.blockparry.audio.GuardIncomingProfile;
import net.pelnera.blockparry.audio.GuardSoundProfile;
import net.pelnera.blockparry.audio.GuardSounds;

public final class GuardSoundEvent extends Event implements ICancellableEvent {
    public final LivingEntity defender;
    public final DamageSource source;
    public final GuardSounds.Outcome outcome;
    public final boolean heavy;

    /**
     * Mutable: cancel this event to suppress sounds, or replace either or both profiles
     * to change what is played.
     */
    public GuardSoundProfile guard;
    public GuardIncomingProfile incoming;

    public GuardSoundEvent(LivingEntity defender, DamageSource source,
                           GuardSounds.Outcome outcome, boolean heavy,
                           GuardSoundProfile guard, GuardIncomingProfile incoming) {
        this.defender = defender;
        this.source = source;
        this.outcome = outcome;
        this.heavy = heavy;
        this.guard = guard;
        this.incoming = incoming;
    }
}
