/*
 * Tracks one on-screen hint for blocked hits, counting the hits in a run and marking the whole run
 * heavy if any of them was heavy. accept starts a 0.9 second display or adds to the count of a
 * running one, and snapshot turns the state into a weight, count and fade alpha for drawing. All
 * access is synchronized on the class, and package-private overloads take an explicit nanosecond
 * time.
 */
package net.pelnera.blockparry.client;

import net.pelnera.blockparry.core.GuardPoseReaction;

/**
 * 相手の攻撃を実際に受けたときだけ、コンボ数と軽重ヒントを出す。ガードを続ける
 * だけでは再生せず、重い攻撃と軽い攻撃では別の表示を使う。
 */
public final class ClientGuardHitIndicator
{
    public enum Weight { NONE, LIGHT, HEAVY }

    static final long DISPLAY_NANOS = 900_000_000L;
    static final long FADE_IN_NANOS = 80_000_000L;
    static final long FADE_OUT_NANOS = 250_000_000L;
    static final long QUIET_NANOS = 200_000_000L;

    private static final int MAX_COUNT = 99;

    private static Weight weight = Weight.NONE;
    private static int count;
    private static long startedAt;
    private static long endsAt;
    private static long quietUntil;

    private ClientGuardHitIndicator() {}

    public static synchronized void accept(GuardPoseReaction reaction)
    {
        accept(reaction, System.nanoTime());
    }

    static synchronized void accept(GuardPoseReaction reaction, long now)
    {
        Weight incoming = weightOf(reaction);
        if (incoming == Weight.NONE) return;

        // A hit during a running display adds to the count, capped at 99, without moving endsAt:
        // for a display started at 0 ms, a hit at 500 ms raises the count, but the display still
        // ends at 900 ms.
        if (weight != Weight.NONE && now < endsAt)
        {
            count = Math.min(MAX_COUNT, count + 1);
            if (incoming == Weight.HEAVY) weight = Weight.HEAVY;
            return;
        }

        // 満了直後の余韻では、文字が再生成される瞬間も見せない。
        if (now < quietUntil) return;

        // A new display starts with count 1 and sets the quiet period to end 200 ms after the
        // display does; for a start at 0 ms, a hit at 1000 ms is dropped and one at 1200 ms starts
        // afresh.
        weight = incoming;
        count = 1;
        startedAt = now;
        endsAt = now + DISPLAY_NANOS;
        quietUntil = endsAt + QUIET_NANOS;
    }

    public static synchronized Snapshot snapshot()
    {
        return snapshot(System.nanoTime());
    }

    static synchronized Snapshot snapshot(long now)
    {
        // An expired display is reset only when read here, so weight can stay non-NONE past endsAt
        // until snapshot is next called.
        if (weight == Weight.NONE || now >= endsAt)
        {
            weight = Weight.NONE;
            count = 0;
            return Snapshot.HIDDEN;
        }

        // Alpha is the lower of the fade-in and fade-out ramps: 40 ms after the start it is 0.5,
        // and 100 ms before the end it is 100/250 = 0.4.
        float fadeIn = clamp01((float) (now - startedAt) / FADE_IN_NANOS);
        float fadeOut = clamp01((float) (endsAt - now) / FADE_OUT_NANOS);
        return new Snapshot(weight, count, Math.min(fadeIn, fadeOut));
    }

    public static synchronized void clear()
    {
        weight = Weight.NONE;
        count = 0;
        quietUntil = endsAt = startedAt = 0L;
    }

    /**
     * Only impact and perfect-block success reactions count; null and every other reaction give
     * NONE, and accept then ignores them.
     */
    static Weight weightOf(GuardPoseReaction reaction)
    {
        if (reaction == null) return Weight.NONE;
        return switch (reaction)
        {
            case IMPACT_HEAVY, PERFECT_BLOCK_SUCCESS_HEAVY -> Weight.HEAVY;
            case IMPACT_LIGHT, PERFECT_BLOCK_SUCCESS_LIGHT -> Weight.LIGHT;
            default -> Weight.NONE;
        };
    }

    private static float clamp01(float value)
    {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    public static final class Snapshot
    {
        static final Snapshot HIDDEN = new Snapshot(Weight.NONE, 0, 0.0f);

        public final Weight weight;
        public final int count;
        public final float alpha;

        Snapshot(Weight weight, int count, float alpha)
        {
            this.weight = weight;
            this.count = count;
            this.alpha = alpha;
        }

        public boolean visible()
        {
            return weight != Weight.NONE && alpha > 0.0f;
        }
    }
}
