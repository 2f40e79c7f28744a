/*
 * Lets nested or repeated damage dispatches for one target and source be handled once per thread.
 * hurt and damage wrap a callback in a frame, and claim, called inside that callback, marks the
 * innermost frame that matches both by reference. A hurt that completes after a claim leaves a
 * record, so a later damage call in the same tick with the same source starts already claimed.
 */
package net.pelnera.blockparry.core;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public final class GuardDamageTracker {
    /**
     * Each thread has its own frame stack and maps, so claims made on one thread never affect
     * another.
     */
    private static final ThreadLocal<State> LOCAL = ThreadLocal.withInitial(State::new);

    private GuardDamageTracker() {}

    private static final class Decision {
        boolean resolved;
    }

    private static final class Frame {
        final Object target, source;
        final Decision decision;

        Frame(Object target, Object source, Decision decision) {
            this.target = target;
            this.source = source;
            this.decision = decision;
        }
    }

    private static final class Pending {
        final WeakReference<Object> source;
        final long tick;

        Pending(Object source, long tick) {
            this.source = new WeakReference<>(source);
            this.tick = tick;
        }
    }

    private static final class State {
        final Deque<Frame> frames = new ArrayDeque<>();
        final Map<Object, Pending> pending = new WeakHashMap<>();
        final Map<Object, Boolean> containers = new WeakHashMap<>();
    }

    public static <T> T hurt(Object target, Object source, long tick, Supplier<T> dispatch) {
        State state = LOCAL.get();
        state.pending.remove(target);
        // Drops records from other ticks or whose source was collected, so a record only carries
        // into damage calls of the same tick.
        state.pending.values().removeIf(p -> p.tick != tick || p.source.get() == null);
        Frame frame = new Frame(target, source, new Decision());
        state.frames.push(frame);
        boolean completed = false;
        try {
            T result = dispatch.get();
            completed = true;
            return result;
        } finally {
            state.frames.pop();
            // Nothing is recorded when dispatch throws or when no claim happened inside it.
            if (completed && frame.decision.resolved)
                state.pending.put(target, new Pending(source, tick));
        }
    }

    public static <T> T damage(Object target, Object source, long tick, Supplier<T> dispatch) {
        State state = LOCAL.get();
        Decision decision = null;
        // ArrayDeque iterates from the newest push, so the innermost frame with the same target
        // and source lends its decision, and a claim in either frame then blocks the other.
        for (Frame parent : state.frames)
            if (parent.target == target && parent.source == source) {
                decision = parent.decision;
                break;
            }

        Pending pending = state.pending.remove(target);
        if (decision == null) {
            decision = new Decision();
            // Example: after a claimed hurt(T, S, 100), damage(T, S, 100) starts resolved and
            // claim returns false; at tick 101 or with another source it starts unresolved.
            decision.resolved = pending != null && pending.tick == tick && pending.source.get() == source;
        }
        Frame frame = new Frame(target, source, decision);
        state.frames.push(frame);
        try {
            return dispatch.get();
        } finally {
            state.frames.pop();
        }
    }

    /** Return true on first call for the exact source in this damage operation. */
    public static boolean claim(Object target, Object source) {
        for (Frame frame : LOCAL.get().frames)
            if (frame.target == target && frame.source == source) {
                if (frame.decision.resolved)
                    return false;
                frame.decision.resolved = true;
                return true;
            }
        // No enclosing frame for this target and source: always allow.
        return true;
    }

    /**
     * Return true on the first call for a container on this thread; later calls
     * for the same container return false.
     */
    public static boolean claimContainer(Object container) {
        return LOCAL.get().containers.put(container, Boolean.TRUE) == null;
    }
}
