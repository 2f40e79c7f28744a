/*
 * Decides when the guard-key state must be sent, keeping the last sent player, level, state and
 * tick.
 */
package net.pelnera.blockparry.core;

public final class GuardInputTracker {
    private Object player;
    private Object level;
    private boolean state;
    private long sentTick;

    public boolean changedContext(Object currentPlayer, Object currentLevel) {
        return player != currentPlayer || level != currentLevel;
    }

    /** Sends on context or state change, and resends at least every 20 ticks. */
    public boolean shouldSend(Object currentPlayer, Object currentLevel, boolean down, long tick) {
        // A tick earlier than the last send also resends; example: after a send at 100, tick 119
        // stays quiet and tick 120 sends.
        boolean send = changedContext(currentPlayer, currentLevel) || down != state || tick < sentTick
                || tick - sentTick >= 20L;
        if (send) {
            player = currentPlayer;
            level = currentLevel;
            state = down;
            sentTick = tick;
        }
        return send;
    }

    /**
     * After reset, any non-null player or level counts as a context change and sends.
     */
    public void reset() {
        level = null;
        player = null;
        state = false;
        sentTick = 0L;
    }
}
