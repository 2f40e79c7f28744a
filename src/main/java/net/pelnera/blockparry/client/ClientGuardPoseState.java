/*
 * Keeps a guard pose animation for each player on the client, keyed by UUID, and computes third
 * and first person progress from the time since the last active/inactive switch. accept records
 * the incoming active flag and any reaction. A perfect-block success starts a recovery period
 * during which later active changes are only stored as pending, then applied when the period ends.
 * Every read goes through state, which first settles a finished recovery, and the progress readers
 * drop a player's entry once it is inactive and both progress values have reached 0. Each entry is
 * locked on its own instance, and the map itself is a ConcurrentHashMap.
 */
package net.pelnera.blockparry.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.core.PerfectBlockRecovery;

public final class ClientGuardPoseState
{
    private static final Map<UUID, PoseState> STATES = new ConcurrentHashMap<>();

    private ClientGuardPoseState() {}

    public static void accept(UUID playerId, boolean active, GuardPoseReaction reaction)
    {
        if (playerId == null) return;
        long now = System.nanoTime();
        PoseState state = STATES.computeIfAbsent(playerId, ignored -> new PoseState());
        synchronized (state)
        {
            // A recovery that has already ended is applied first, so its pending flag is in place
            // before this update is compared with it.
            state.finishRecovery(now);
            // During recovery only the latest requested flag is kept; the pose, reaction and times
            // stay as they are.
            if (state.recovering(now))
            {
                state.pendingActive = active;
                return;
            }

            float current = state.progress(now);
            float firstPersonCurrent = state.firstPersonProgress(now);
            if (state.active != active)
            {
                // The new transition starts from the progress reached so far, so a switch halfway
                // through an enter animation reverses from that point rather than jumping to 0 or
                // 1.
                state.transitionStart = current;
                state.firstPersonTransitionStart = firstPersonCurrent;
                state.transitionStartedAt = now;
                state.active = active;
                if (active) state.activeStartedAt = now;
            }
            // Reactions are recorded only while active; NONE or null leaves the previous reaction
            // and its start time in place.
            if (active && reaction != null && reaction != GuardPoseReaction.NONE)
            {
                state.reaction = reaction;
                state.reactionStartedAt = now;
                if (PerfectBlockRecovery.isSuccess(reaction))
                {
                    state.recoveryEnd = now + PerfectBlockRecovery.durationNanos();
                    // pendingActive starts equal to the current flag, so a recovery with no later
                    // update leaves the pose unchanged when it ends.
                    state.pendingActive = active;
                }
            }
        }
    }

    public static float progress(UUID playerId)
    {
        PoseState state = state(playerId);
        if (state == null) return 0.0f;
        long now = System.nanoTime();
        synchronized (state)
        {
            float progress = state.progress(now);
            // Reading progress can remove the entry, after which reads for this player return
            // defaults until accept runs again.
            removeFinished(playerId, state, progress, state.firstPersonProgress(now));
            return progress;
        }
    }

    public static float firstPersonProgress(UUID playerId)
    {
        PoseState state = state(playerId);
        if (state == null) return 0.0f;
        long now = System.nanoTime();
        synchronized (state)
        {
            float progress = state.firstPersonProgress(now);
            removeFinished(playerId, state, state.progress(now), progress);
            return progress;
        }
    }

    public static boolean isActive(UUID playerId)
    {
        PoseState state = state(playerId);
        if (state == null) return false;
        synchronized (state) {return state.active;}
    }

    public static float activeSeconds(UUID playerId)
    {
        PoseState state = state(playerId);
        if (state == null) return 0.0f;
        synchronized (state) {return secondsSince(state.activeStartedAt);}
    }

    public static GuardPoseReaction reaction(UUID playerId)
    {
        PoseState state = state(playerId);
        if (state == null) return GuardPoseReaction.NONE;
        synchronized (state) {return state.reaction;}
    }

    public static float reactionSeconds(UUID playerId)
    {
        PoseState state = state(playerId);
        if (state == null) return -1.0f;
        synchronized (state)
        {
            // -1 means no reaction has been recorded, the same value returned when the player has
            // no entry at all.
            return state.reactionStartedAt == Long.MIN_VALUE ? -1.0f : secondsSince(state.reactionStartedAt);
        }
    }

    public static void clear()
    {
        STATES.clear();
    }

    public static boolean isPerfectBlockRecovering(UUID playerId)
    {
        PoseState state = state(playerId);
        if (state == null) return false;
        synchronized (state)
        {
            return state.recovering(System.nanoTime());
        }
    }

    /**
     * Settles an ended recovery before returning the entry, so every public reader sees the
     * pending flag already applied.
     */
    private static PoseState state(UUID playerId)
    {
        PoseState state = playerId == null ? null : STATES.get(playerId);
        if (state != null)
        {
            synchronized (state) {state.finishRecovery(System.nanoTime());}
        }
        return state;
    }

    private static float secondsSince(long startedAt)
    {
        return startedAt == Long.MIN_VALUE ? 0.0f : Math.max(0L, System.nanoTime() - startedAt) / 1_000_000_000.0f;
    }

    private static void removeFinished(UUID playerId, PoseState state, float thirdPerson, float firstPerson)
    {
        if (!state.active && thirdPerson <= 0.0f && firstPerson <= 0.0f)
        {
            // The two-argument remove deletes the mapping only if it still holds this instance, so
            // an entry created again by accept in the meantime is kept.
            STATES.remove(playerId, state);
        }
    }

    static final class PoseState
    {
        /**
         * End of the perfect-block recovery on the System.nanoTime clock; 0 means no recovery is
         * pending.
         */
        long recoveryEnd;
        boolean pendingActive;
        boolean active;
        float transitionStart;
        float firstPersonTransitionStart;
        long transitionStartedAt = System.nanoTime();
        long activeStartedAt = Long.MIN_VALUE;
        GuardPoseReaction reaction = GuardPoseReaction.NONE;
        long reactionStartedAt = Long.MIN_VALUE;

        boolean recovering(long now)
        {
            return now < recoveryEnd;
        }

        void finishRecovery(long now)
        {
            // Nothing to do when no recovery is recorded or when one is still running.
            if (recoveryEnd == 0L || recovering(now)) return;
            if (active != pendingActive)
            {
                // The switch is dated to recoveryEnd rather than to when it is noticed, so later
                // progress reads continue as if the change happened exactly when the recovery
                // ended.
                transitionStart = progress(recoveryEnd);
                firstPersonTransitionStart = firstPersonProgress(recoveryEnd);
                transitionStartedAt = recoveryEnd;
                active = pendingActive;
                if (active) activeStartedAt = recoveryEnd;
            }
            recoveryEnd = 0L;
        }

        float progress(long now)
        {
            // Elapsed time is floored at 0, so a start stamp later than now cannot give a negative
            // duration.
            return GuardPoseTimeline.transition(transitionStart, active, Math.max(0L, now - transitionStartedAt));
        }

        float firstPersonProgress(long now)
        {
            return FirstPersonGuardTimeline.transition(
                firstPersonTransitionStart,
                active,
                Math.max(0L, now - transitionStartedAt));
        }
    }
}
