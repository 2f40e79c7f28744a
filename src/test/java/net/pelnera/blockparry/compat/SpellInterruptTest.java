/*
 * Checks that a Perfect Block stops the attacker's running abilities, and that a
 * PerfectBlockAttackInterruptEvent reports the outcome. Each case builds a mob and hands it to
 * hit, which sets up a fresh defending player, lets the attacker strike once with or without the
 * guard key, and returns the event the static listener caught. Mine Mine no Mi components are
 * started or left idle on the attacker's ability data. Caster and Channeler offer public interrupt
 * methods, so the asserts show which method is chosen and which results count as an interruption.
 */
package net.pelnera.blockparry.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.pelnera.blockparry.api.event.PerfectBlockAttackInterruptEvent;
import net.pelnera.host.IntegratedGame;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import xyz.pixelatedw.mineminenomi.api.abilities.Ability;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ChargeComponent;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;
import xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability;
import xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData;

/** A Perfect Block stops the attacker's running Mine Mine no Mi ability, or another mod's cast through its interrupt method. */
class SpellInterruptTest {
    private static final IntegratedGame GAME = IntegratedGame.start();
    /**
     * The last interrupt event seen; hit resets it to null just before the strike, so null means
     * no event fired for that hit.
     */
    private static PerfectBlockAttackInterruptEvent interrupt;
    /**
     * A counter that gives each defender a new name, so no player is ever rejoined under an old
     * name.
     */
    private static int players;
    static { NeoForge.EVENT_BUS.addListener(PerfectBlockAttackInterruptEvent.class, e -> interrupt = e); }

    /** Another mod's caster: its public interrupt methods that are static or return a number are not the one to call. */
    public static class Caster extends Zombie {
        /**
         * Only stopCasting may be called: the static method and the int-returning one throw
         * AssertionError and fail the test if invoked. stopCasting returns the state it ended, so
         * an idle caster answers false.
         */
        boolean casting = true;
        public Caster(EntityType<? extends Zombie> type, Level level) { super(type, level); }
        public static void interruptCasting() { throw new AssertionError("static"); }
        public int cancelCasting() { throw new AssertionError("returns int"); }
        public boolean stopCasting() { boolean was = casting; casting = false; return was; }
    }

    /**
     * A caster whose interrupt method returns nothing.
     */
    public static class Channeler extends Zombie {
        boolean channeling = true;
        public Channeler(EntityType<? extends Zombie> type, Level level) { super(type, level); }
        public void interruptChanneling() { channeling = false; }
    }

    /** A fresh player with a sword, guarding or not, is hit by {@code attacker} in front of it; the interrupt event, if any. */
    private static PerfectBlockAttackInterruptEvent hit(Mob attacker, boolean guard) {
        // Clears keys and removes every player, so the defender starts unguarded and alone.
        GLFW.PRESSED_KEYS.clear();
        GAME.server().getPlayerList().getPlayers().forEach(GAME::leave);
        ServerPlayer player = GAME.join("Defender" + ++players);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new SwordItem(Tiers.IRON)));
        // Discards every other entity, leaving only the defender and the attacker in the world.
        GAME.server().overworld().getAllEntities().forEach(e -> { if (e != player && e != attacker) e.discard(); });
        attacker.setPos(0, 0, 1.5);
        GAME.server().overworld().addFreshEntity(attacker);
        GAME.tick(3); // a Perfect Block arms after released ticks
        if (guard) GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C);
        // With the guard key down, these three ticks start the guard; the hit below then falls
        // within its first ticks.
        GAME.tick(3);
        interrupt = null;
        float health = player.getHealth();
        // A 3-point mob hit; guarded, it must leave health unchanged.
        player.hurt(player.level().damageSources().mobAttack(attacker), 3);
        assertEquals(guard, player.getHealth() == health, "guarded hits in the first ticks are Perfect Blocks");
        return interrupt;
    }

    private static IAbilityData abilities(Mob mob) { return AbilityCapability.get(mob); }

    @Test
    void perfectBlockStopsTheAttackersContinuousAbility() {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, GAME.server().overworld());
        ContinuousComponent beam = new ContinuousComponent();
        beam.startContinuity();
        abilities(zombie).addEquippedAbility(new Ability(beam));
        // Unguarded, no event fires, so hit returns null.
        assertNull(hit(zombie, false));
        assertTrue(beam.isContinuous(), "an unguarded hit stops nothing");

        PerfectBlockAttackInterruptEvent event = hit(zombie, true);
        assertFalse(beam.isContinuous());
        assertSame(zombie, event.attacker);
        // The event names the attacker, and reports that it stopped an ability automatically and
        // was interrupted, with no item use stopped.
        assertTrue(event.automaticAbilityInterruption && event.wasInterrupted());
        assertFalse(event.itemUseStopped);
    }

    @Test
    void everyContinuousOrChargingAbilityIsStoppedAndIdleOnesAreNoInterruption() {
        Zombie idle = new Zombie(EntityType.ZOMBIE, GAME.server().overworld());
        // Components that were never started: the event still fires, but nothing counts as an
        // interruption.
        abilities(idle).addEquippedAbility(new Ability(new ContinuousComponent(), new ChargeComponent()));
        PerfectBlockAttackInterruptEvent event = hit(idle, true);
        assertFalse(event.automaticAbilityInterruption || event.wasInterrupted());

        Zombie busy = new Zombie(EntityType.ZOMBIE, GAME.server().overworld());
        ChargeComponent charge = new ChargeComponent();
        ContinuousComponent passive = new ContinuousComponent();
        charge.startCharging();
        passive.startContinuity();
        // The equipped ability pairs an idle continuous component with a charging one; a
        // continuous passive ability is added too.
        abilities(busy).addEquippedAbility(new Ability(new ContinuousComponent(), charge));
        abilities(busy).addPassiveAbility(new Ability(passive));
        assertTrue(hit(busy, true).automaticAbilityInterruption);
        assertFalse(charge.isCharging() || passive.isContinuous(), "equipped and passive abilities alike");
    }

    @Test
    void otherCastersAreInterruptedThroughTheirPublicInstanceInterruptMethod() {
        Caster caster = new Caster(EntityType.ZOMBIE, GAME.server().overworld());
        assertTrue(hit(caster, true).automaticAbilityInterruption);
        assertFalse(caster.casting);
        assertNull(hit(new Caster(EntityType.ZOMBIE, GAME.server().overworld()), false));
        Caster idle = new Caster(EntityType.ZOMBIE, GAME.server().overworld());
        idle.casting = false;
        // stopCasting returns false for an idle caster, so the event reports no automatic
        // interruption.
        assertFalse(hit(idle, true).automaticAbilityInterruption, "a false answer is no interruption");

        Channeler channeler = new Channeler(EntityType.ZOMBIE, GAME.server().overworld());
        // Channeler's void method counts as an interruption once called.
        assertTrue(hit(channeler, true).automaticAbilityInterruption, "a void method counts as interrupting");
        assertFalse(channeler.channeling);
        Channeler gifted = new Channeler(EntityType.ZOMBIE, GAME.server().overworld());
        ChargeComponent charge = new ChargeComponent();
        charge.startCharging();
        abilities(gifted).addEquippedAbility(new Ability(charge));
        assertTrue(hit(gifted, true).automaticAbilityInterruption);
        assertFalse(charge.isCharging());
        // When a Mine Mine no Mi ability was stopped, the mob's own interrupt method is not
        // called, so channeling stays true.
        assertTrue(gifted.channeling, "a stopped Mine Mine no Mi ability is the interruption: the mod's method is left alone");
    }
}
