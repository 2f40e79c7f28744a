/*
 * Declares the guard state contract that GuardData implements: getter and setter pairs for guard
 * input, toughness, cooldown, regen, penalty timing, hotbar lock, damage total and a
 * ProgressionBudgetLedger, plus dirty tracking, copying and an NBT round trip.
 */
package net.pelnera.blockparry.capability;

import net.minecraft.nbt.CompoundTag;
import net.pelnera.blockparry.core.ProgressionBudgetLedger;

public interface IGuardData {
    boolean isBlocking();
    void setBlocking(boolean blocking);

    boolean isGuardKeyDown();
    void setGuardKeyDown(boolean guardKeyDown);

    long getLastGuardInputSequence();
    void setLastGuardInputSequence(long sequence);

    float getCurrentBlockToughness();
    void setCurrentBlockToughness(float stamina);

    float getMaxBlockToughness();
    void setMaxBlockToughness(float maxStamina);

    boolean isStaminaInitialized();
    void setStaminaInitialized(boolean initialized);

    long getBlockStartTime();
    void setBlockStartTime(long time);

    boolean isPerfectBlockArmed();
    void setPerfectBlockArmed(boolean armed);

    int getGuardReleaseTicks();
    void setGuardReleaseTicks(int releaseTicks);

    long getCooldownEndTime();
    void setCooldownEndTime(long endTime);

    /**
     * Not stored separately; GuardData derives it from the cooldown end time and treats any
     * positive value as active.
     */
    boolean isOnCooldown();

    long getRegenStartTime();
    void setRegenStartTime(long regenStartTime);

    long getLastStaminaUpdateTime();
    void setLastStaminaUpdateTime(long lastStaminaUpdateTime);

    boolean requiresFreshGuardPress();
    void setRequiresFreshGuardPress(boolean requiresFreshGuardPress);

    /**
     * Kept apart from requiresFreshGuardPress; GuardData neither writes this token to NBT nor
     * carries it across copyFrom.
     */
    boolean hasFreshGuardPressToken();
    void setFreshGuardPressToken(boolean freshGuardPressToken);

    int getPenaltyTypeId();
    void setPenaltyTypeId(int penaltyTypeId);

    long getPenaltyStartTime();
    void setPenaltyStartTime(long penaltyStartTime);

    long getPenaltyEndTime();
    void setPenaltyEndTime(long penaltyEndTime);

    long getPenaltyMotionReleaseEndTime();
    void setPenaltyMotionReleaseEndTime(long penaltyMotionReleaseEndTime);

    int getPenaltyDurationTicks();
    void setPenaltyDurationTicks(int penaltyDurationTicks);

    int getLockedHotbarSlot();
    void setLockedHotbarSlot(int lockedHotbarSlot);

    float getTotalDamageTaken();
    void setTotalDamageTaken(float totalDamageTaken);
    void addDamageTaken(float amount);

    ProgressionBudgetLedger getProgressionBudgetLedger();
    void resetProgressionBudgets();

    long getLastBlockExitTime();
    void setLastBlockExitTime(long time);

    /**
     * isDirty reports changes since the last markClean; GuardData starts dirty and sets the flag
     * again on copyFrom and deserializeNBT.
     */
    boolean isDirty();
    void markClean();
    void markDirty();

    /**
     * GuardData reads the source only through these getters, so any implementation can serve as a
     * source.
     */
    void copyFrom(IGuardData other);
    CompoundTag serializeNBT();
    void deserializeNBT(CompoundTag nbt);
}
