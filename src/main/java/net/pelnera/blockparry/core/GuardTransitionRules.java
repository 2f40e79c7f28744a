/*
 * Takes a player out of guard and brings stored guard timers into line with the current tick
 * before marking the data dirty; future end times are capped at now plus their duration and past
 * ones are zeroed.
 */
package net.pelnera.blockparry.core;

import net.pelnera.blockparry.capability.IGuardData;

public final class GuardTransitionRules {
    private GuardTransitionRules() {}

    public static void apply(IGuardData data, long now, int cooldownTicks, int regenDelayTicks) {
        boolean leavingGuard = data.isBlocking();
        // The key stays recorded as held only when a fresh press is required and the key was down.
        boolean heldDuringBreak = data.requiresFreshGuardPress() && data.isGuardKeyDown();
        data.setBlocking(false);
        data.setPerfectBlockArmed(false);
        data.setGuardKeyDown(heldDuringBreak);
        data.setBlockStartTime(0L);
        data.setFreshGuardPressToken(false);
        data.setGuardReleaseTicks(0);
        data.setLockedHotbarSlot(-1);

        // 予約更新はなく、既存の長い時刻を現在に合わせるため短い方だけ残す。
        data.setCooldownEndTime(bound(data.getCooldownEndTime(), now, cooldownTicks));
        data.setRegenStartTime(bound(data.getRegenStartTime(), now, regenDelayTicks));
        if (leavingGuard) {
            data.setLastBlockExitTime(now);
            // Leaving guard restarts regeneration at exactly now plus the delay, e.g. now 1000 and
            // delay 40 give 1040; a delay of zero or less gives 0.
            data.setRegenStartTime(bound(Long.MAX_VALUE, now, regenDelayTicks));
        }
        data.setLastStaminaUpdateTime(now); // 全離脱経路で recovery interval を安全に開始する。
        if (data.getLastBlockExitTime() > now) data.setLastBlockExitTime(now);

        if (data.getPenaltyEndTime() <= now) {
            data.setPenaltyTypeId(CombatPenaltyType.NONE.id);
            data.setPenaltyStartTime(0L);
            data.setPenaltyEndTime(0L);
            data.setPenaltyMotionReleaseEndTime(0L);
            data.setPenaltyDurationTicks(0);
        } else {
            // An active penalty keeps at least one tick; example: end 1500, now 1000 and duration
            // 100 give end 1100, and a start later than now moves to 1000.
            int duration = Math.max(1, data.getPenaltyDurationTicks());
            long end = bound(data.getPenaltyEndTime(), now, duration);
            data.setPenaltyEndTime(end);
            if (data.getPenaltyStartTime() > now)
                data.setPenaltyStartTime(Math.max(0L, end - duration));
            data.setPenaltyMotionReleaseEndTime(Math.min(end,
                    bound(data.getPenaltyMotionReleaseEndTime(), now, duration)));
        }
        data.markDirty();
    }

    private static long bound(long end, long now, int duration) {
        // Zero means nothing pending; now plus duration saturates at Long.MAX_VALUE instead of
        // overflowing.
        if (end <= now || duration <= 0) return 0L;
        long maximum = now > Long.MAX_VALUE - duration ? Long.MAX_VALUE : now + duration;
        return Math.min(end, maximum);
    }
}
