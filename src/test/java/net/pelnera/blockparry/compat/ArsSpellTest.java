/*
 * Checks the Ars Nouveau integration: spells of a guarding player, and of summons tied to a
 * guarding or stunned owner, are refused and their cast and resolve events cancelled. Every
 * SpellCastEvent and SpellResolveEvent.Pre posted on the NeoForge bus is recorded into one shared
 * list, which cast clears before each cast and then reads. Two summon classes expose an owner
 * through getOwnerUUID or getSummoner, and CombatGame supplies steve, pressGuard and
 * releaseEverything.
 */
package net.pelnera.blockparry.compat;

import static net.pelnera.blockparry.compat.CombatGame.pressGuard;
import static net.pelnera.blockparry.compat.CombatGame.steve;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;
import com.hollingsworth.arsnouveau.api.event.SpellResolveEvent;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Ars Nouveau: a locked caster's, or a locked owner's, spells are refused and their events cancelled. */
class ArsSpellTest {
    /**
     * The listeners are added once, in the static block, so every posted event lands here.
     */
    private static final List<Event> POSTED = new ArrayList<>();
    static {
        NeoForge.EVENT_BUS.addListener(SpellCastEvent.class, POSTED::add);
        NeoForge.EVENT_BUS.addListener(SpellResolveEvent.Pre.class, POSTED::add);
    }

    /** A summon naming its owner by UUID only. */
    public static class Familiar extends Zombie {
        /**
         * Package-visible, so the test can set the owner directly.
         */
        UUID owner;
        public Familiar(EntityType<? extends Zombie> type, Level level) { super(type, level); }
        public UUID getOwnerUUID() { return owner; }
    }

    /** A summon naming its summoner. */
    public static class Turret extends Zombie {
        LivingEntity summoner;
        public Turret(EntityType<? extends Zombie> type, Level level) { super(type, level); }
        public LivingEntity getSummoner() { return summoner; }
    }

    /** What casting does: the resolver's answer, then each posted event's cancel state and its context's. */
    private static String cast(LivingEntity caster) {
        POSTED.clear();
        SpellContext context = new SpellContext(caster);
        // The string holds onCast's answer first, then each recorded event with its cancel state,
        // then the context stop; an allowed cast gives "resolved SpellCastEvent:ok Pre:ok".
        StringBuilder seen = new StringBuilder(new SpellResolver(context).onCast() ? "resolved" : "refused");
        // Every recorded event is cast to ICancellableEvent, which both listened event types
        // implement.
        for (Event event : POSTED) seen.append(' ').append(event.getClass().getSimpleName()).append(((ICancellableEvent) event).isCanceled() ? ":cancelled" : ":ok");
        return seen.append(context.isCanceled() ? " context-stopped" : "").toString();
    }

    /** Each event made for the caster: cancelled as it is made, with its context stopped. */
    private static String events(LivingEntity caster) {
        // Separate contexts let each event's stop be seen on its own.
        SpellContext castContext = new SpellContext(caster), resolveContext = new SpellContext(caster);
        SpellCastEvent cast = new SpellCastEvent(caster, castContext);
        SpellResolveEvent.Pre resolve = new SpellResolveEvent.Pre(caster, resolveContext);
        // The result reads event/context, cast first and then resolve; "true/true true/true" means
        // both are locked.
        return cast.isCanceled() + "/" + castContext.isCanceled() + " " + resolve.isCanceled() + "/" + resolveContext.isCanceled();
    }

    @AfterEach
    void release() throws InterruptedException { CombatGame.releaseEverything(); }

    @Test
    void aGuardingCastersSpellIsRefusedAndItsEventsCancelled() {
        assertEquals("resolved SpellCastEvent:ok Pre:ok", cast(steve));
        assertEquals("false/false false/false", events(steve));
        pressGuard();
        // A refused cast posts no events, so the result is just "refused".
        assertEquals("refused", cast(steve), "SpellResolver.canCast answers false for the guarding player");
        assertEquals("true/true true/true", events(steve));
    }

    @Test
    void ownerLocksReachSummonsByUuidAndThroughTheirSummoners() {
        Level level = steve.level();
        Familiar familiar = new Familiar(EntityType.ZOMBIE, level), stray = new Familiar(EntityType.ZOMBIE, level);
        familiar.owner = steve.getUUID();
        stray.owner = UUID.randomUUID();
        Turret turret = new Turret(EntityType.ZOMBIE, level), mobTurret = new Turret(EntityType.ZOMBIE, level);
        // The turret's summoner is the familiar, so the lock must pass through two links to reach
        // steve.
        turret.summoner = familiar;
        Zombie warlock = new Zombie(EntityType.ZOMBIE, level);
        // mobTurret's chain ends at a plain zombie, which can be locked only by a stun.
        mobTurret.summoner = warlock;
        assertEquals("resolved SpellCastEvent:ok Pre:ok", cast(familiar));
        assertEquals("false/false false/false", events(turret));

        pressGuard();
        assertEquals("refused", cast(familiar), "the guarding owner's summon, named by UUID");
        assertEquals("true/true true/true", events(familiar));
        assertEquals("true/true true/true", events(turret), "the summon's summon");
        // stray's owner UUID matches no player in the game, so its cast goes through.
        assertEquals("resolved SpellCastEvent:ok Pre:ok", cast(stray), "a summon whose owner is not in the game");
        assertEquals("resolved SpellCastEvent:ok Pre:ok", cast(mobTurret));
        // Stunning the warlock for 20 ticks also locks the spells of the turret it summoned.
        StunManager.stunEntity(warlock, 20, CombatPenaltyType.PERFECT_BLOCK_STAGGER, 0);
        assertEquals("refused", cast(mobTurret), "a stunned mob's summon");
        assertEquals("true/true true/true", events(mobTurret));
    }
}
