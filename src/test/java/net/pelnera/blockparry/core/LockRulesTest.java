/*
 * Tests the lock rules that need real entities or plain GuardData objects. One group checks
 * whether an entity's owner chain reaches a stunned player and whether a teleport actually moves a
 * locked player. Another checks the shield stamina-cost, durability and use-policy arithmetic. The
 * last checks how a dimension transition rewrites guard, cooldown and penalty timers. The
 * ownership test starts an integrated game because owners are looked up from live entities in a
 * ServerLevel; the other two tests work on detached data and static methods only.
 */
package net.pelnera.blockparry.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.projectile.Arrow;
import net.pelnera.blockparry.capability.GuardData;
import net.pelnera.host.IntegratedGame;
import org.junit.jupiter.api.*;

/** The rules the action locks, shields and dimension changes rest on. */
class LockRulesTest {
    /**
     * With all three position axes relative, a target of (0, 0, 0) means no movement at all.
     */
    private static final Set<RelativeMovement> XYZ = EnumSet.of(RelativeMovement.X, RelativeMovement.Y, RelativeMovement.Z);

    @Test
    void ownerChainsAreFollowedFourStepsAndLoopsEnd() {
        IntegratedGame game = IntegratedGame.start();
        ServerPlayer owner = game.join("Owner");
        ServerLevel level = game.server().overworld();
        Wolf wolf = new Wolf(EntityType.WOLF, level);
        wolf.setOwnerUUID(owner.getUUID());
        Arrow[] arrows = new Arrow[5];
        // The arrows are built from the last one back, so each arrow i is owned by arrow i + 1 and
        // arrows[4] by the wolf: 0 to 1 to 2 to 3 to 4, then wolf, then player.
        for (int i = 4; i >= 0; i--) {
            arrows[i] = new Arrow(EntityType.ARROW, level);
            arrows[i].setOwner(i == 4 ? wolf : arrows[i + 1]);
        }
        assertFalse(CombatActionLocks.ownedActionsLocked(arrows[2]), "a free owner");
        // Stunning the player at the end of the chain is what locks everything it owns.
        StunManager.stunEntity(owner, 100, CombatPenaltyType.GUARD_BREAK, 2);
        assertTrue(CombatActionLocks.ownedActionsLocked(wolf));
        // From arrows[2], the links are arrow 3, arrow 4, wolf and player: exactly four.
        assertTrue(CombatActionLocks.ownedActionsLocked(arrows[2]), "arrow, arrow, wolf, player: four steps");
        assertFalse(CombatActionLocks.ownedActionsLocked(arrows[1]), "five steps are past the chain's reach");
        // The arrow damage source names a free Bystander as its cause, yet it is denied because
        // the direct entity, arrows[3], leads back to the stunned owner.
        assertTrue(CombatActionLocks.deniesDamage(level.damageSources().arrow(arrows[3], game.join("Bystander"))), "the direct entity's owner counts too");
        // Two arrows that own each other form a cycle, and the check must return false instead of
        // walking it forever.
        arrows[0].setOwner(arrows[1]);
        arrows[1].setOwner(arrows[0]);
        assertFalse(CombatActionLocks.ownedActionsLocked(arrows[0]), "a loop ends");

        // The owner is placed at a known point so absolute targets can be compared against it.
        owner.setPos(1, 2, 3);
        assertFalse(CombatActionLocks.deniesTeleport(owner, 1, 2, 3, Set.of()), "to where it stands");
        assertFalse(CombatActionLocks.deniesTeleport(owner, 0, 0, 0, XYZ), "by nothing");
        // X and Z are relative by 0, absolute y = 2 matches the current y, and Y_ROT only turns
        // the view, so nothing moves.
        assertFalse(CombatActionLocks.deniesTeleport(owner, 0, 2, 0, EnumSet.of(RelativeMovement.X, RelativeMovement.Z, RelativeMovement.Y_ROT)));
        // Even a 1e-6 relative offset counts as movement; there is no tolerance.
        assertTrue(CombatActionLocks.deniesTeleport(owner, 0, 1e-6, 0, XYZ));
        // Z is not relative here, so z = 0 is an absolute target three blocks from z = 3.
        assertTrue(CombatActionLocks.deniesTeleport(owner, 0, 0, 0, EnumSet.of(RelativeMovement.X, RelativeMovement.Y)), "z = 0 is absolute");
        assertTrue(CombatActionLocks.deniesTeleport(owner, Double.NaN, 2, 3, Set.of()));
    }

    @Test
    void shieldStaminaCostsClampTheirMultipliersAndAnEmptiedBarBreaks() {
        // The base cost 4 is scaled by the multiplier: 1.25 gives 5, while 0.5 is raised to 1
        // (giving 4) and 20 is cut to 10 (giving 40 instead of 80).
        assertEquals(5, ShieldGuardRules.vanillaStaminaCost(4, 1.25), 1e-6);
        assertEquals(4, ShieldGuardRules.vanillaStaminaCost(4, 0.5), 1e-6);
        assertEquals(40, ShieldGuardRules.vanillaStaminaCost(4, 20), 1e-6);
        // Here the multiplier is held between 0 and 1: 0.65 gives 1.3, 5 gives the full 2, and -1
        // gives 0.
        assertEquals(1.3f, ShieldGuardRules.staminaCost(2, true, 0.65), 1e-6);
        assertEquals(2, ShieldGuardRules.staminaCost(2, true, 5), 1e-6);
        assertEquals(0, ShieldGuardRules.staminaCost(2, true, -1), 1e-6);
        // Fractional stamina damage becomes whole shield durability: 0.5 wears 1 and 2.3 wears 3.
        assertEquals(1, ShieldGuardRules.durabilityDamage(0.5f));
        assertEquals(3, ShieldGuardRules.durabilityDamage(2.3f));

        GuardData data = new GuardData();
        data.setCurrentBlockToughness(5);
        // Spending 4 of 5 leaves 1 and is not a break; the fourth argument, 50, is added to now
        // (100) to set the regen start to 150.
        assertFalse(ShieldGuardRules.spendVanillaStamina(data, 4, 100, 50));
        assertEquals(1, data.getCurrentBlockToughness(), 1e-6);
        assertEquals(150, data.getRegenStartTime(), "recovery waits");
        // A zero cost neither spends stamina nor pushes the regen start back.
        assertFalse(ShieldGuardRules.spendVanillaStamina(data, 0, 200, 50));
        assertEquals(150, data.getRegenStartTime(), "a free block changes nothing");
        assertTrue(ShieldGuardRules.spendVanillaStamina(data, 1, 200, 50), "a cost equal to what is left breaks");
        assertEquals(0, data.getCurrentBlockToughness());

        assertFalse(ShieldUsePolicy.canGuard(true, true, false, false, true), "a usable vanilla shield replaces the guard");
        assertTrue(ShieldUsePolicy.canGuard(true, false, false, true, false));
        assertFalse(ShieldUsePolicy.canGuard(false, true, true, false, false), "shield-only guard");
        assertFalse(ShieldUsePolicy.canGuard(false, false, false, true, false), "no bare hands");
        assertTrue(ShieldUsePolicy.nativeShieldLocked(false, false, true, false, 0.5f, 1));
        // The shield stays locked while the fifth argument (0.5) is below the sixth (1), but not
        // once the two are equal.
        assertFalse(ShieldUsePolicy.nativeShieldLocked(false, false, true, false, 1, 1));
    }

    @Test
    void dimensionTransitionsEndTheGuardAndBoundEveryTimerByItsLength() {
        GuardData guarding = new GuardData();
        guarding.setBlocking(true);
        guarding.setGuardKeyDown(true);
        guarding.setCooldownEndTime(5000);
        // At now = 1000 with arguments 100 and 50, the regen start becomes 1000 + 50 and the 5000
        // cooldown is cut to 1000 + 100.
        GuardTransitionRules.apply(guarding, 1000, 100, 50);
        assertFalse(guarding.isBlocking());
        assertFalse(guarding.isGuardKeyDown());
        assertEquals(1000, guarding.getLastBlockExitTime());
        assertEquals(1050, guarding.getRegenStartTime(), "leaving a guard starts the regen delay");
        assertEquals(1100, guarding.getCooldownEndTime(), "no longer than a whole cooldown from now");

        GuardData broken = new GuardData();
        // A broken guard waiting for a fresh press keeps its key state, unlike the active guard
        // above.
        broken.setRequiresFreshGuardPress(true);
        broken.setGuardKeyDown(true);
        broken.setCooldownEndTime(900);
        // The exit time 7000 and the penalty times near 9000 lie after now = 1000, as they would
        // when measured on another clock, so each is rebased onto now.
        broken.setLastBlockExitTime(7000);
        broken.setPenaltyTypeId(CombatPenaltyType.GUARD_BREAK.id);
        broken.setPenaltyStartTime(8960);
        broken.setPenaltyEndTime(9000);
        broken.setPenaltyMotionReleaseEndTime(8962);
        broken.setPenaltyDurationTicks(40);
        GuardTransitionRules.apply(broken, 1000, 100, 50);
        assertTrue(broken.isGuardKeyDown(), "a key held through a break stays held");
        assertEquals(0, broken.getCooldownEndTime(), "an expired cooldown is gone");
        assertEquals(1000, broken.getLastBlockExitTime());
        // The 40-tick penalty keeps its length but is rebased to run from 1000 to 1040, and its
        // motion release time is moved to that new end.
        assertEquals(1040, broken.getPenaltyEndTime());
        assertEquals(1000, broken.getPenaltyStartTime());
        assertEquals(1040, broken.getPenaltyMotionReleaseEndTime());

        // At 1040 the rebased penalty has run its full length, so its type and end time are
        // cleared.
        GuardTransitionRules.apply(broken, 1040, 100, 50);
        assertEquals(0, broken.getPenaltyTypeId(), "a penalty run out is cleared");
        assertEquals(0, broken.getPenaltyEndTime());
    }
}
