/*
 * Unit tests that call the guard rules directly, with no game running, and check what they return
 * or how they change a GuardData. They cover four things: whether an attacker is inside the
 * defender's look cone, how much stamina a hit drains with a surcharge above the heavy threshold,
 * the perfect-block tick window, and time-based stamina recovery. The recovery test reuses one
 * GuardData across several advance calls, so each call starts from the time and stamina the
 * previous call left behind.
 */
package net.pelnera.blockparry.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;
import net.pelnera.blockparry.api.GuardDirection;
import net.pelnera.blockparry.capability.GuardData;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.handler.BlockingHandler;
import org.junit.jupiter.api.Test;

class GuardCombatRulesTest {
    /**
     * The defender stands at the origin and looks along +z in every direction case.
     */
    private static final Vec3 ORIGIN = Vec3.ZERO;
    private static final Vec3 LOOK_SOUTH = new Vec3(0, 0, 1);

    @Test
    void frontConeIncludesItsEdgeAndExcludesTheBack() {
        assertEquals(GuardDirection.FRONT, GuardCombatRules.classifyDirection(LOOK_SOUTH, ORIGIN, new Vec3(0, 0, 3), 90));
        // 45 degrees off the look is exactly on the edge of a 90 degree cone.
        assertEquals(GuardDirection.FRONT, GuardCombatRules.classifyDirection(LOOK_SOUTH, ORIGIN, new Vec3(2, 0, 2), 90));
        // The point (2.1, 0, 2) is about 46.4 degrees off the look, just past the 45 degree
        // half-angle, so it falls outside the cone.
        assertEquals(GuardDirection.NONFRONTAL, GuardCombatRules.classifyDirection(LOOK_SOUTH, ORIGIN, new Vec3(2.1, 0, 2), 90));
        assertEquals(GuardDirection.NONFRONTAL, GuardCombatRules.classifyDirection(LOOK_SOUTH, ORIGIN, new Vec3(0, 0, -3), 90));
        // A missing look vector yields UNKNOWN instead of throwing.
        assertEquals(GuardDirection.UNKNOWN, GuardCombatRules.classifyDirection(null, ORIGIN, new Vec3(0, 0, 3), 90));
    }

    @Test
    void staminaDrainChargesOnlyThePartAboveTheHeavyThresholdExtra() {
        float maximum = 20.0f;
        // The threshold is derived from the maximum stamina, so it is read back here rather than
        // written as a constant.
        float threshold = GuardCombatRules.heavyDamageThreshold(maximum);
        // The multiplier is read from the live server config, so the expectation follows whatever
        // value the config holds.
        float multiplier = GuardConfig.SERVER.heavyDamageMultiplier.get().floatValue();
        // A hit exactly at the threshold is charged only the plain 0.5 rate.
        assertEquals(threshold * 0.5f, GuardCombatRules.calculateStaminaDrain(threshold, 0.5f, maximum), 1e-4);
        // Only the 4 points above the threshold are charged the heavy multiplier; the first
        // threshold points stay at 0.5.
        assertEquals(threshold * 0.5f + 4.0f * 0.5f * multiplier,
                GuardCombatRules.calculateStaminaDrain(threshold + 4.0f, 0.5f, maximum), 1e-4);
        // A hit counts as heavy only when it is strictly above the threshold.
        assertFalse(GuardCombatRules.isHeavyHit(threshold, maximum));
        assertTrue(GuardCombatRules.isHeavyHit(threshold + 0.01f, maximum));
        assertEquals(100.0f * 0.4f, GuardCombatRules.heavyDamageThreshold(100.0f), 1e-4, "a larger bar raises the threshold");
        // NaN damage drains nothing instead of spreading NaN into the stamina bar.
        assertEquals(0.0f, GuardCombatRules.calculateStaminaDrain(Float.NaN, 0.5f, maximum));
        assertEquals(0.0f, GuardCombatRules.calculateStaminaDrain(0.0f, 0.5f, maximum));
    }

    @Test
    void perfectBlockWindowHoldsItsFirstTicksOnly() {
        // The window covers ticks 0 to window minus 1, so with 3 ticks that is 0, 1 and 2.
        assertTrue(BlockingHandler.isPerfectBlockTick(0, 3));
        assertTrue(BlockingHandler.isPerfectBlockTick(2, 3));
        assertFalse(BlockingHandler.isPerfectBlockTick(3, 3));
        assertFalse(BlockingHandler.isPerfectBlockTick(-1, 3));
        // A zero-tick window is widened to one tick, so tick 0 still counts while tick 1 does not.
        assertTrue(BlockingHandler.isPerfectBlockTick(0, 0), "a window is at least one tick");
        assertFalse(BlockingHandler.isPerfectBlockTick(1, 0));
    }

    @Test
    void staminaRecoversFromTheEndOfTheDelayAtTheLargerRateUpToTheMaximum() {
        GuardData data = new GuardData();
        data.setMaxBlockToughness(20);
        data.setCurrentBlockToughness(10);
        // Recovery begins at 150; the stretch from the last update at 100 up to 150 is the delay
        // and earns nothing.
        data.setRegenStartTime(150);
        data.setLastStaminaUpdateTime(100);
        GuardStaminaRecovery.advance(data, 150, 50, 10.0, 0.5);
        assertEquals(10.0f, data.getCurrentBlockToughness());
        // From 150 to 170 is 20 ticks, one second, at 10% of 20 per second, which adds 2 and gives
        // 12.
        GuardStaminaRecovery.advance(data, 170, 50, 10.0, 0.5);
        assertEquals(12.0f, data.getCurrentBlockToughness(), 1e-4, "10% of 20 per second");
        // 1% of 20 is 0.2 per second, below the 0.5 floor, so the floor applies over the next
        // second.
        GuardStaminaRecovery.advance(data, 190, 50, 1.0, 0.5);
        assertEquals(12.5f, data.getCurrentBlockToughness(), 1e-4, "the minimum rate");
        data.setBlocking(true);
        GuardStaminaRecovery.advance(data, 400, 50, 10.0, 0.5);
        assertEquals(12.5f, data.getCurrentBlockToughness(), 1e-4, "nothing while guarding");
        data.setBlocking(false);
        // A long gap fills the bar only up to the maximum of 20, and reaching full clears the
        // regen start time to 0.
        GuardStaminaRecovery.advance(data, 10_000, 50, 10.0, 0.5);
        assertEquals(20.0f, data.getCurrentBlockToughness());
        assertEquals(0L, data.getRegenStartTime());
    }
}
