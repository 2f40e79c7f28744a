/*
 * Holds the local player's combat values as last received through accept, and counts their timers
 * down between updates in clientTick. accept overwrites every field at once, clamps tick counts
 * into 0 to 72000, and plays a quiet UI sound when a perfect-block window is newly armed;
 * clientTick subtracts the client ticks that passed since its previous call. clear resets
 * everything, including the tick baseline, and also clears ClientGuardHitIndicator, which accept
 * also does whenever blocking is false. ClientCombatModCompatibility reads the getters to decide
 * locks and guard prediction.
 */
package net.pelnera.blockparry.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.CombatPenaltyType;

public final class ClientCombatState
{
    private static boolean blocking;
    private static float stamina;
    private static float maxStamina = 1.0f;
    private static int cooldownTicks;
    private static int guardIntervalTicks;
    private static int guardIntervalTotalTicks;
    private static int penaltyTicks;
    private static int perfectBlockTicks;
    private static boolean perfectBlockArmed;
    private static boolean freshPressRequired;
    private static CombatPenaltyType penaltyType = CombatPenaltyType.NONE;
    /**
     * Long.MIN_VALUE marks that no tick has been seen yet, so the first clientTick only records a
     * baseline.
     */
    private static long lastClientTick = Long.MIN_VALUE;
    /**
     * Set once the ready sound has played for the current armed window, and reset whenever the
     * window is not armed, so the sound plays at most once per window.
     */
    private static boolean readySoundPlayed;

    private ClientCombatState() {}

    public static void accept(boolean isBlocking, float current, float maximum,
                              int cooldown, int interval, int intervalTotal,
                              int penalty, CombatPenaltyType type, int window, boolean armed,
                              boolean freshPress)
    {
        // Computed before the fields are overwritten because it compares the incoming window with
        // the previous armed state: an update that keeps a running window armed is not new, but
        // one arriving after the old window reached 0 ticks is.
        boolean newlyArmed = armed && window > 0 && (!perfectBlockArmed || perfectBlockTicks <= 0);
        blocking = isBlocking;
        // Stamina never goes below 0 and the maximum never below 1, whatever the incoming values
        // are.
        stamina = Math.max(0.0f, current);
        maxStamina = Math.max(1.0f, maximum);
        cooldownTicks = clampTicks(cooldown);
        guardIntervalTicks = clampTicks(interval);
        guardIntervalTotalTicks = clampTicks(intervalTotal);
        penaltyTicks = clampTicks(penalty);
        penaltyType = type == null ? CombatPenaltyType.NONE : type;
        perfectBlockTicks = clampTicks(window);
        // Armed only with a window of at least 1 tick after clamping, so armed with a window of 0
        // or a negative window stays disarmed.
        perfectBlockArmed = armed && perfectBlockTicks > 0;
        freshPressRequired = freshPress;
        if (!blocking) ClientGuardHitIndicator.clear();
        if (!perfectBlockArmed) readySoundPlayed = false;
        if (newlyArmed && !readySoundPlayed && GuardConfig.CLIENT.playPerfectBlockReadySound.get())
        {
            Minecraft minecraft = Minecraft.getInstance();
            // Without a player nothing plays and readySoundPlayed stays false.
            if (minecraft.player != null)
            {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.ARMOR_EQUIP_IRON.value(),
                    1.65f,
                    0.18f));
                readySoundPlayed = true;
            }
        }
    }

    public static void clientTick(long tickCount)
    {
        if (lastClientTick == Long.MIN_VALUE)
        {
            lastClientTick = tickCount;
            return;
        }
        // Elapsed ticks are clamped to 0..20: a tick counter that goes backwards subtracts
        // nothing, and a jump from tick 100 to 150 subtracts only 20 from each timer.
        long elapsed = Math.max(0L, Math.min(20L, tickCount - lastClientTick));
        lastClientTick = tickCount;
        cooldownTicks = Math.max(0, cooldownTicks - (int) elapsed);
        guardIntervalTicks = Math.max(0, guardIntervalTicks - (int) elapsed);
        penaltyTicks = Math.max(0, penaltyTicks - (int) elapsed);
        perfectBlockTicks = Math.max(0, perfectBlockTicks - (int) elapsed);
        // The armed flag and the penalty type follow their timers, so they drop once the count
        // reaches 0 even if no new update arrives.
        if (perfectBlockTicks == 0) perfectBlockArmed = false;
        if (penaltyTicks == 0) penaltyType = CombatPenaltyType.NONE;
    }

    public static boolean isBlocking()
    {
        return blocking;
    }

    public static float stamina()
    {
        return stamina;
    }

    public static float maxStamina()
    {
        return maxStamina;
    }

    public static int cooldownTicks()
    {
        return cooldownTicks;
    }

    public static int guardIntervalTicks()
    {
        return guardIntervalTicks;
    }

    public static int guardIntervalTotalTicks()
    {
        return guardIntervalTotalTicks;
    }

    public static int penaltyTicks()
    {
        return penaltyTicks;
    }

    public static CombatPenaltyType penaltyType()
    {
        return penaltyType;
    }

    public static int perfectBlockTicks()
    {
        return perfectBlockTicks;
    }

    public static boolean isPerfectBlockArmed()
    {
        return perfectBlockArmed;
    }

    public static boolean requiresFreshPress()
    {
        return freshPressRequired;
    }

    public static void clear()
    {
        blocking = false;
        stamina = 0.0f;
        maxStamina = 1.0f;
        perfectBlockTicks = 0;
        penaltyTicks = 0;
        guardIntervalTotalTicks = 0;
        guardIntervalTicks = 0;
        cooldownTicks = 0;
        readySoundPlayed = false;
        freshPressRequired = false;
        perfectBlockArmed = false;
        penaltyType = CombatPenaltyType.NONE;
        // Resetting the baseline makes the next clientTick start counting afresh instead of
        // subtracting the gap since the tick before clear.
        lastClientTick = Long.MIN_VALUE;
        ClientGuardHitIndicator.clear();
    }

    private static int clampTicks(int ticks)
    {
        // Keeps tick counts within 0 to 72000; for example, -5 becomes 0 and 100000 becomes 72000.
        return Math.max(0, Math.min(72000, ticks));
    }
}
