/*
 * Stores guard state behind IGuardData in two parts. The persistent part holds the toughness
 * values, cooldown, regen and penalty timing, the damage total and a ProgressionBudgetLedger;
 * serializeNBT and deserializeNBT round-trip it, and copyFrom carries it over. The transient part
 * holds blocking, key state, input sequence, block timing, hotbar lock and similar fields, and
 * both load and copy reset it. Setters sanitize input: floats go through safeFinite, times and
 * counts are floored at zero, and the hotbar slot is limited to 0..8 or -1. A volatile dirty flag
 * is set by most setters, loads and copies, and only markClean clears it.
 */
package net.pelnera.blockparry.capability;

import net.minecraft.nbt.CompoundTag;
import net.pelnera.blockparry.core.ProgressionBudgetLedger;

public final class GuardData implements IGuardData {

    /**
     * Written as DataVersion by serializeNBT; deserializeNBT reads the stamina and penalty fields
     * only from version 2 up, and the ledger only from version 3 up.
     */
    private static final int DATA_VERSION = 3;
    /**
     * Upper bound applied by safeFinite to every stored float, so the toughness values and the
     * damage total never exceed one billion.
     */
    private static final float MAX_SAFE_FLOAT = 1_000_000_000.0F;

    private boolean blocking;
    private boolean guardKeyDown;
    /**
     * -1 is the value that copyFrom and deserializeNBT reset this to; it is never written to NBT.
     */
    private long lastGuardInputSequence = -1L;
    private float currentBlockToughness;
    private float maxBlockToughness;
    private boolean staminaInitialized;
    private long blockStartTime;
    private boolean perfectBlockArmed;
    private int guardReleaseTicks;
    private long cooldownEndTime;
    private long regenStartTime;
    private long lastStaminaUpdateTime;
    private boolean freshGuardPressRequired;
    private boolean freshGuardPressToken;
    private int penaltyTypeId;
    private long penaltyStartTime;
    private long penaltyEndTime;
    private long penaltyMotionReleaseEndTime;
    private int penaltyDurationTicks;
    /**
     * -1 means no slot is locked; setLockedHotbarSlot maps any value outside 0..8 to -1.
     */
    private int lockedHotbarSlot = -1;
    private float totalDamageTaken;
    private final ProgressionBudgetLedger progressionBudgetLedger = new ProgressionBudgetLedger();
    private long lastBlockExitTime;
    /**
     * Starts true so a newly built instance reports itself changed; volatile so a write made on
     * one thread is seen by another thread calling isDirty.
     */
    private volatile boolean dirty = true;

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    @Override
    public void setBlocking(boolean value) {
        // Only a real change flags dirty, so repeated calls with the same value leave the flag
        // alone.
        if (blocking != value) {
            blocking = value;
            markDirty();
        }
    }

    @Override
    public boolean isGuardKeyDown() {
        return guardKeyDown;
    }

    @Override
    public void setGuardKeyDown(boolean value) {
        // Unlike setBlocking, this setter and those for the input sequence, release ticks, last
        // stamina update time and press token never touch the dirty flag.
        guardKeyDown = value;
    }

    @Override
    public long getLastGuardInputSequence() {
        return lastGuardInputSequence;
    }

    @Override
    public void setLastGuardInputSequence(long value) {
        lastGuardInputSequence = value;
    }

    @Override
    public float getCurrentBlockToughness() {
        return currentBlockToughness;
    }

    @Override
    public void setCurrentBlockToughness(float value) {
        // The value is sanitized before the comparison, so NaN arriving when 0 is stored compares
        // equal and does not flag dirty.
        float next = safeFinite(value);
        if (Float.compare(currentBlockToughness, next) != 0) {
            currentBlockToughness = next;
            markDirty();
        }
    }

    @Override
    public float getMaxBlockToughness() {
        return maxBlockToughness;
    }

    @Override
    public void setMaxBlockToughness(float value) {
        float next = safeFinite(value);
        if (Float.compare(maxBlockToughness, next) != 0) {
            maxBlockToughness = next;
            markDirty();
        }
    }

    @Override
    public boolean isStaminaInitialized() {
        return staminaInitialized;
    }

    @Override
    public void setStaminaInitialized(boolean value) {
        staminaInitialized = value;
        markDirty();
    }

    @Override
    public long getBlockStartTime() {
        return blockStartTime;
    }

    @Override
    public void setBlockStartTime(long value) {
        blockStartTime = value;
        markDirty();
    }

    @Override
    public boolean isPerfectBlockArmed() {
        return perfectBlockArmed;
    }

    @Override
    public void setPerfectBlockArmed(boolean value) {
        perfectBlockArmed = value;
        markDirty();
    }

    @Override
    public int getGuardReleaseTicks() {
        return guardReleaseTicks;
    }

    @Override
    public void setGuardReleaseTicks(int value) {
        // Negative counts floor at 0; for example, -3 stores 0.
        guardReleaseTicks = Math.max(0, value);
    }

    @Override
    public long getCooldownEndTime() {
        return cooldownEndTime;
    }

    @Override
    public void setCooldownEndTime(long value) {
        cooldownEndTime = Math.max(0L, value);
        markDirty();
    }

    @Override
    public boolean isOnCooldown() {
        // Checks only whether an end time is set, not whether it has passed; the cooldown reads as
        // over only once a caller stores 0 or a negative value, which is clamped to 0.
        return cooldownEndTime > 0L;
    }

    @Override
    public long getRegenStartTime() {
        return regenStartTime;
    }

    @Override
    public void setRegenStartTime(long value) {
        regenStartTime = Math.max(0L, value);
        markDirty();
    }

    @Override
    public long getLastStaminaUpdateTime() {
        return lastStaminaUpdateTime;
    }

    @Override
    public void setLastStaminaUpdateTime(long value) {
        lastStaminaUpdateTime = Math.max(0L, value);
    }

    @Override
    public boolean requiresFreshGuardPress() {
        return freshGuardPressRequired;
    }

    @Override
    public void setRequiresFreshGuardPress(boolean value) {
        freshGuardPressRequired = value;
        markDirty();
    }

    @Override
    public boolean hasFreshGuardPressToken() {
        return freshGuardPressToken;
    }

    @Override
    public void setFreshGuardPressToken(boolean value) {
        freshGuardPressToken = value;
    }

    @Override
    public int getPenaltyTypeId() {
        return penaltyTypeId;
    }

    @Override
    public void setPenaltyTypeId(int value) {
        penaltyTypeId = Math.max(0, value);
        markDirty();
    }

    @Override
    public long getPenaltyStartTime() {
        return penaltyStartTime;
    }

    @Override
    public void setPenaltyStartTime(long value) {
        penaltyStartTime = Math.max(0L, value);
        markDirty();
    }

    @Override
    public long getPenaltyEndTime() {
        return penaltyEndTime;
    }

    @Override
    public void setPenaltyEndTime(long value) {
        penaltyEndTime = Math.max(0L, value);
        markDirty();
    }

    @Override
    public long getPenaltyMotionReleaseEndTime() {
        return penaltyMotionReleaseEndTime;
    }

    @Override
    public void setPenaltyMotionReleaseEndTime(long value) {
        penaltyMotionReleaseEndTime = Math.max(0L, value);
        markDirty();
    }

    @Override
    public int getPenaltyDurationTicks() {
        return penaltyDurationTicks;
    }

    @Override
    public void setPenaltyDurationTicks(int value) {
        penaltyDurationTicks = Math.max(0, value);
        markDirty();
    }

    @Override
    public int getLockedHotbarSlot() {
        return lockedHotbarSlot;
    }

    @Override
    public void setLockedHotbarSlot(int value) {
        // Hotbar indices run 0..8; for example, 9 and -5 both store -1, the unlocked value.
        lockedHotbarSlot = value >= 0 && value <= 8 ? value : -1;
        markDirty();
    }

    @Override
    public float getTotalDamageTaken() {
        return totalDamageTaken;
    }

    @Override
    public void setTotalDamageTaken(float value) {
        totalDamageTaken = safeFinite(value);
        markDirty();
    }

    @Override
    public void addDamageTaken(float value) {
        // Zero, negative, NaN and infinite amounts are ignored without flagging dirty; for
        // example, a total of 3 plus 5 gives 8, and the sum is capped at MAX_SAFE_FLOAT.
        if (Float.isFinite(value) && value > 0.0f) {
            totalDamageTaken = safeFinite(totalDamageTaken + value);
            markDirty();
        }
    }

    @Override
    public ProgressionBudgetLedger getProgressionBudgetLedger() {
        return progressionBudgetLedger;
    }

    @Override
    public void resetProgressionBudgets() {
        // The ledger is cleared in place, so the instance already handed out by
        // getProgressionBudgetLedger stays the live one.
        progressionBudgetLedger.clear();
        markDirty();
    }

    @Override
    public long getLastBlockExitTime() {
        return lastBlockExitTime;
    }

    @Override
    public void setLastBlockExitTime(long value) {
        lastBlockExitTime = Math.max(0L, value);
        markDirty();
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void markClean() {
        dirty = false;
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    // Copies persistent state only; transient guard/input state is reset.
    @Override
    public void copyFrom(IGuardData other) {
        // Fields are assigned directly, skipping the setters' clamps and per-field dirty checks;
        // values are read only through the other instance's getters, and one markDirty at the end
        // flags the copy.
        blocking = false;
        guardKeyDown = false;
        lastGuardInputSequence = -1L;
        currentBlockToughness = other.getCurrentBlockToughness();
        maxBlockToughness = other.getMaxBlockToughness();
        staminaInitialized = other.isStaminaInitialized();
        blockStartTime = 0L;
        perfectBlockArmed = false;
        guardReleaseTicks = 0;
        cooldownEndTime = other.getCooldownEndTime();
        regenStartTime = other.getRegenStartTime();
        lastStaminaUpdateTime = other.getLastStaminaUpdateTime();
        freshGuardPressRequired = other.requiresFreshGuardPress();
        freshGuardPressToken = false;
        penaltyTypeId = other.getPenaltyTypeId();
        penaltyStartTime = other.getPenaltyStartTime();
        penaltyEndTime = other.getPenaltyEndTime();
        penaltyMotionReleaseEndTime = other.getPenaltyMotionReleaseEndTime();
        penaltyDurationTicks = other.getPenaltyDurationTicks();
        lockedHotbarSlot = -1;
        totalDamageTaken = other.getTotalDamageTaken();
        // The ledger field is final, so the other's contents are copied into the existing instance
        // rather than the reference being replaced.
        progressionBudgetLedger.copyFrom(other.getProgressionBudgetLedger());
        lastBlockExitTime = 0L;
        markDirty();
    }

    @Override
    public CompoundTag serializeNBT() {
        // Writes only the fields that deserializeNBT restores, and stores the toughness values
        // under the CurrentStamina and MaximumStamina keys; blocking, key state, input sequence,
        // block timing, perfect-block arming, release ticks, press token, hotbar lock and last
        // exit time are left out and come back reset.
        CompoundTag nbt = new CompoundTag();
        nbt.putInt("DataVersion", DATA_VERSION);
        nbt.putFloat("CurrentStamina", currentBlockToughness);
        nbt.putFloat("MaximumStamina", maxBlockToughness);
        nbt.putBoolean("StaminaInitialized", staminaInitialized);
        nbt.putLong("CooldownEndTime", cooldownEndTime);
        nbt.putLong("RegenStartTime", regenStartTime);
        nbt.putLong("LastStaminaUpdateTime", lastStaminaUpdateTime);
        nbt.putBoolean("FreshGuardPressRequired", freshGuardPressRequired);
        nbt.putInt("PenaltyType", penaltyTypeId);
        nbt.putLong("PenaltyStartTime", penaltyStartTime);
        nbt.putLong("PenaltyEndTime", penaltyEndTime);
        nbt.putLong("PenaltyMotionReleaseEndTime", penaltyMotionReleaseEndTime);
        nbt.putInt("PenaltyDurationTicks", penaltyDurationTicks);
        nbt.putFloat("TotalDamageTaken", totalDamageTaken);
        nbt.put("ProgressionBudgets", progressionBudgetLedger.serializeNBT());
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // A tag without DataVersion reads as 0 and takes the legacy branch.
        int version = nbt.getInt("DataVersion");
        // The damage total and cooldown are read for every version; missing keys read as 0, and
        // the values are clamped the same way the setters clamp them.
        totalDamageTaken = safeFinite(nbt.getFloat("TotalDamageTaken"));
        cooldownEndTime = Math.max(0L, nbt.getLong("CooldownEndTime"));

        if (version >= 2) {
            currentBlockToughness = safeFinite(nbt.getFloat("CurrentStamina"));
            maxBlockToughness = safeFinite(nbt.getFloat("MaximumStamina"));
            staminaInitialized = nbt.getBoolean("StaminaInitialized");
            regenStartTime = Math.max(0L, nbt.getLong("RegenStartTime"));
            lastStaminaUpdateTime = Math.max(0L, nbt.getLong("LastStaminaUpdateTime"));
            freshGuardPressRequired = nbt.getBoolean("FreshGuardPressRequired");
            penaltyTypeId = Math.max(0, nbt.getInt("PenaltyType"));
            penaltyStartTime = Math.max(0L, nbt.getLong("PenaltyStartTime"));
            penaltyEndTime = Math.max(0L, nbt.getLong("PenaltyEndTime"));
            penaltyMotionReleaseEndTime = Math.max(0L, nbt.getLong("PenaltyMotionReleaseEndTime"));
            penaltyDurationTicks = Math.max(0, nbt.getInt("PenaltyDurationTicks"));
            // Both the version and the tag type are checked, so a version 3 tag whose
            // ProgressionBudgets entry is absent or not a compound clears the ledger instead.
            if (version >= 3 && nbt.contains("ProgressionBudgets", CompoundTag.TAG_COMPOUND)) {
                progressionBudgetLedger.deserializeNBT(nbt.getCompound("ProgressionBudgets"));
            } else {
                // Clearing drops any entries left from state held before this load.
                progressionBudgetLedger.clear();
            }
        } else {
            // Legacy data without stamina fields
            currentBlockToughness = 0.0f;
            maxBlockToughness = 0.0f;
            staminaInitialized = false;
            regenStartTime = 0L;
            lastStaminaUpdateTime = 0L;
            // Legacy data has no press flag, so it is derived from the cooldown: a stored end time
            // of 1200 gives true, and 0 gives false.
            freshGuardPressRequired = cooldownEndTime > 0L;
            penaltyTypeId = 0;
            penaltyStartTime = 0L;
            penaltyEndTime = 0L;
            penaltyMotionReleaseEndTime = 0L;
            penaltyDurationTicks = 0;
            progressionBudgetLedger.clear();
        }

        // Transient state is reset for every version, matching what copyFrom does.
        blocking = false;
        guardKeyDown = false;
        lastGuardInputSequence = -1L;
        blockStartTime = 0L;
        perfectBlockArmed = false;
        guardReleaseTicks = 0;
        freshGuardPressToken = false;
        lockedHotbarSlot = -1;
        lastBlockExitTime = 0L;
        // Set directly rather than through markDirty, so the freshly loaded state is flagged as
        // changed.
        dirty = true;
    }

    // Clamps to [0, MAX_SAFE_FLOAT]; NaN and infinities become 0.
    private static float safeFinite(float value) {
        // For example, -4 gives 0, 2.5e9 gives MAX_SAFE_FLOAT, and 12.5 stays 12.5.
        return Float.isFinite(value) ? Math.max(0.0f, Math.min(MAX_SAFE_FLOAT, value)) : 0.0f;
    }
}
