/*
 * Reads a Blockbench animation JSON resource from the classpath into immutable clips that can be
 * sampled by bone name and time. `load` first maps group uuids to names. For each named animation
 * it then builds per-bone tracks whose rotation and position keyframes are sorted by time.
 * Sampling passes from `Clip` to `BoneTrack` to `ChannelTrack`, which writes rotation into slots 0
 * to 2 and position into slots 3 to 5 of an array the caller supplies. Between two keys, the
 * earlier key's interpolation mode decides the curve: Catmull-Rom, bezier solved by Newton
 * iteration, step, or linear for anything else.
 */
package net.pelnera.blockparry.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BlockbenchAnimationLoader {
    private BlockbenchAnimationLoader() {
    }

    /**
     * Any IO or parse failure is rethrown as an `IllegalStateException` naming the resource. This
     * includes a root without an `animations` array, whose loop throws on the null array.
     */
    static Map<String, Clip> load(String resourcePath) {
        InputStream raw = BlockbenchAnimationLoader.class.getResourceAsStream(resourcePath);
        if (raw == null) {
            throw new IllegalStateException("Missing Blockbench animation resource " + resourcePath);
        }
        try (InputStreamReader reader = new InputStreamReader(raw, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            Map<String, String> groupNames = readGroupNames(root);
            // A `LinkedHashMap` keeps the clips in file order in the returned unmodifiable view.
            Map<String, Clip> result = new LinkedHashMap<>();
            for (JsonElement item : root.getAsJsonArray("animations")) {
                JsonObject animation = item.getAsJsonObject();
                String name = string(animation, "name", "");
                // Unnamed animations and the one named `parry_1` are skipped. A later animation
                // with the same name replaces the earlier entry's clip.
                if (!name.isEmpty() && !"parry_1".equals(name)) {
                    float length = number(animation, "length", 0.0f);
                    Map<String, BoneTrack> bones = readBones(animation.getAsJsonObject("animators"), groupNames);
                    // Only a loop value of exactly `"loop"` marks the clip as authored looping; a
                    // missing loop field counts as `"once"`.
                    result.put(name, new Clip(name, length, bones, "loop".equals(string(animation, "loop", "once"))));
                }
            }
            return Collections.unmodifiableMap(result);
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Could not load Blockbench animation resource " + resourcePath, exception);
        }
    }

    /**
     * Maps each group's uuid to its name, so that animators without a name of their own can still
     * be resolved. A missing groups array yields an empty map. Groups without a uuid all share the
     * empty-string key, and the last one wins.
     */
    private static Map<String, String> readGroupNames(JsonObject root) {
        Map<String, String> result = new HashMap<>();
        JsonArray groups = root.getAsJsonArray("groups");
        if (groups == null) {
            return result;
        }
        for (JsonElement item : groups) {
            JsonObject group = item.getAsJsonObject();
            result.put(string(group, "uuid", ""), string(group, "name", ""));
        }
        return result;
    }

    /**
     * Animators are keyed by group uuid. The bone name comes from the animator's own name field,
     * falling back to the group lookup, and an animator with neither is dropped. Keyframes on
     * channels other than rotation and position are ignored. Two animators that resolve to the
     * same bone name overwrite each other.
     */
    private static Map<String, BoneTrack> readBones(JsonObject animators, Map<String, String> groupNames) {
        Map<String, BoneTrack> result = new HashMap<>();
        if (animators == null) {
            return result;
        }
        for (Map.Entry<String, JsonElement> animatorEntry : animators.entrySet()) {
            JsonObject animator = animatorEntry.getValue().getAsJsonObject();
            String bone = string(animator, "name", groupNames.get(animatorEntry.getKey()));
            if (bone == null || bone.isEmpty()) {
                continue;
            }
            List<Key> rotations = new ArrayList<>();
            List<Key> positions = new ArrayList<>();
            JsonArray keyframes = animator.getAsJsonArray("keyframes");
            if (keyframes != null) {
                for (JsonElement keyframeElement : keyframes) {
                    JsonObject keyframe = keyframeElement.getAsJsonObject();
                    String channel = string(keyframe, "channel", "");
                    if (!"rotation".equals(channel) && !"position".equals(channel)) {
                        continue;
                    }
                    Key key = readKey(keyframe);
                    ("rotation".equals(channel) ? rotations : positions).add(key);
                }
            }
            // Sorting lets `ChannelTrack` treat the first and last keys as its time bounds and
            // scan forward for the bracketing pair. `List.sort` is stable, so keys with equal
            // times keep their file order.
            sort(rotations);
            sort(positions);
            result.put(bone, new BoneTrack(new ChannelTrack(rotations), new ChannelTrack(positions)));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Only the first data point supplies the value, and a missing x, y or z falls back to 0.
     * Bezier handles default to time offsets of -0.1 on the left and 0.1 on the right, with zero
     * value offsets, per axis.
     */
    private static Key readKey(JsonObject keyframe) {
        JsonObject point = firstObject(keyframe.getAsJsonArray("data_points"));
        float[] value = vector(point, 0.0f);
        return new Key(
                number(keyframe, "time", 0.0f),
                value,
                string(keyframe, "interpolation", "linear"),
                array(keyframe.getAsJsonArray("bezier_left_time"), -0.1f),
                array(keyframe.getAsJsonArray("bezier_left_value"), 0.0f),
                array(keyframe.getAsJsonArray("bezier_right_time"), 0.1f),
                array(keyframe.getAsJsonArray("bezier_right_value"), 0.0f)
        );
    }

    private static void sort(List<Key> keys) {
        keys.sort(Comparator.comparingDouble(key -> key.time));
    }

    private static JsonObject firstObject(JsonArray array) {
        return array == null || array.size() == 0 ? null : array.get(0).getAsJsonObject();
    }

    private static float[] vector(JsonObject object, float fallback) {
        return new float[]{number(object, "x", fallback), number(object, "y", fallback), number(object, "z", fallback)};
    }

    /**
     * Reads at most three entries and ignores any extra ones. Missing entries and non-finite
     * values keep the fallback; for example, `[0.2]` with fallback 0.1 gives `{0.2, 0.1, 0.1}`.
     */
    private static float[] array(JsonArray array, float fallback) {
        float[] result = {fallback, fallback, fallback};
        if (array == null) {
            return result;
        }
        for (int index = 0; index < Math.min(3, array.size()); index++) {
            result[index] = finite(array.get(index).getAsFloat(), fallback);
        }
        return result;
    }

    private static String string(JsonObject object, String key, String fallback) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? fallback : object.get(key).getAsString();
    }

    /**
     * Parsing through the string form accepts both JSON numbers and numeric strings such as
     * `"1.5"`. NaN or infinity becomes the fallback, while a non-numeric string throws.
     */
    private static float number(JsonObject object, String key, float fallback) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return finite(Float.parseFloat(object.get(key).getAsString()), fallback);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Blockbench value for " + key + " is not a finite number", exception);
        }
    }

    private static float finite(float value, float fallback) {
        return Float.isFinite(value) ? value : fallback;
    }

    static final class Clip {
        private final String name;
        private final float duration;
        /**
         * The latest keyframe time across every bone and channel. It can differ from the authored
         * length in either direction.
         */
        private final float activeDuration;
        private final Map<String, BoneTrack> bones;
        private final boolean authoredLoop;

        Clip(String name, float duration, Map<String, BoneTrack> bones, boolean authoredLoop) {
            this.name = name;
            // A negative authored length clamps to 0, which also turns off wrapping in `sample`.
            this.duration = Math.max(0.0f, duration);
            this.bones = bones;
            this.authoredLoop = authoredLoop;
            float active = 0.0f;
            for (BoneTrack bone : bones.values()) {
                active = Math.max(active, bone.activeDuration());
            }
            this.activeDuration = active;
        }

        float duration() {
            return duration;
        }

        boolean authoredLoop() {
            return authoredLoop;
        }

        float activeDuration() {
            return activeDuration;
        }

        /**
         * The first six slots are zeroed first, so an unknown bone or an empty channel reads as no
         * rotation and no offset. Negative times clamp to 0. With `loop` set and a positive
         * duration the time wraps; for example, 2.5 in a clip of length 1.0 samples at 0.5.
         */
        void sample(String bone, float time, boolean loop, float[] output) {
            if (output.length < 6) {
                throw new IllegalArgumentException("A sampled bone requires six values");
            }
            for (int index = 0; index < 6; index++) {
                output[index] = 0.0f;
            }
            BoneTrack track = bones.get(bone);
            if (track == null) {
                return;
            }
            float sampleTime = Math.max(0.0f, time);
            if (loop && duration > 0.0f) {
                sampleTime %= duration;
            }
            track.sample(sampleTime, output);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final class BoneTrack {
        private final ChannelTrack rotation;
        private final ChannelTrack position;

        BoneTrack(ChannelTrack rotation, ChannelTrack position) {
            this.rotation = rotation;
            this.position = position;
        }

        float activeDuration() {
            return Math.max(rotation.activeDuration(), position.activeDuration());
        }

        /**
         * Rotation fills output slots 0 to 2 and position fills slots 3 to 5.
         */
        void sample(float time, float[] output) {
            rotation.sample(time, output, 0);
            position.sample(time, output, 3);
        }
    }

    private static final class ChannelTrack {
        private final List<Key> keys;

        ChannelTrack(List<Key> keys) {
            this.keys = keys;
        }

        /**
         * Keys are sorted, so the last key's time is the channel's end.
         */
        float activeDuration() {
            return keys.isEmpty() ? 0.0f : keys.get(keys.size() - 1).time;
        }

        /**
         * Before the first key or after the last, the channel holds that key's values. Otherwise
         * the scan stops at the first key at or after the time, which is always an index above 0
         * because the time lies strictly inside the bounds. `amount` is the fraction of the way
         * between the bracketing keys; keys at 0.2 and 0.6 with time 0.3 give 0.25.
         */
        void sample(float time, float[] output, int offset) {
            if (keys.isEmpty()) {
                return;
            }
            if (time <= keys.get(0).time) {
                copy(keys.get(0).values, output, offset);
                return;
            }
            int last = keys.size() - 1;
            if (time >= keys.get(last).time) {
                copy(keys.get(last).values, output, offset);
                return;
            }
            int nextIndex = 1;
            while (nextIndex < keys.size() && keys.get(nextIndex).time < time) {
                nextIndex++;
            }
            int previousIndex = nextIndex - 1;
            Key previous = keys.get(previousIndex);
            Key next = keys.get(nextIndex);
            float span = next.time - previous.time;
            float amount = span <= 0.0f ? 1.0f : clamp01((time - previous.time) / span);
            for (int axis = 0; axis < 3; axis++) {
                output[offset + axis] = interpolate(previousIndex, nextIndex, axis, time, amount);
            }
        }

        /**
         * The earlier key's interpolation string governs the whole segment up to the next key.
         */
        private float interpolate(int previousIndex, int nextIndex, int axis, float time, float amount) {
            Key previous = keys.get(previousIndex);
            Key next = keys.get(nextIndex);
            if ("catmullrom".equals(previous.interpolation)) {
                // Catmull-Rom needs one neighbour on each side, and at either end of the list the
                // end key is reused. The curve still passes through p1 at amount 0 and through p2
                // at amount 1.
                float p0 = keys.get(Math.max(0, previousIndex - 1)).values[axis];
                float p1 = previous.values[axis];
                float p2 = next.values[axis];
                float p3 = keys.get(Math.min(keys.size() - 1, nextIndex + 1)).values[axis];
                float t2 = amount * amount;
                float t3 = t2 * amount;
                return 0.5f * ((2.0f * p1) + (-p0 + p2) * amount + (2.0f * p0 - 5.0f * p1 + 4.0f * p2 - p3) * t2
                        + (-p0 + 3.0f * p1 - 3.0f * p2 + p3) * t3);
            }
            if ("bezier".equals(previous.interpolation)) {
                // Bezier handles are time and value offsets from their keys. The time curve is
                // inverted first, starting from the linear amount, to find the curve parameter
                // whose time equals the sample time. That parameter then drives the value curve.
                float parameter = solveBezierTime(
                        time,
                        previous.time,
                        previous.time + previous.rightTime[axis],
                        next.time + next.leftTime[axis],
                        next.time,
                        amount
                );
                return cubic(
                        parameter,
                        previous.values[axis],
                        previous.values[axis] + previous.rightValue[axis],
                        next.values[axis] + next.leftValue[axis],
                        next.values[axis]
                );
            }
            // Step holds the earlier key's value until the next key is reached.
            if ("step".equals(previous.interpolation)) {
                return previous.values[axis];
            }
            // Linear, and any mode string not matched above.
            return lerp(amount, previous.values[axis], next.values[axis]);
        }
    }

    /**
     * Times below zero clamp to 0. Each value and handle array has three entries, one per axis, as
     * built by `readKey`.
     */
    private static final class Key {
        final float time;
        final float[] values;
        final String interpolation;
        final float[] leftTime;
        final float[] leftValue;
        final float[] rightTime;
        final float[] rightValue;

        Key(float time, float[] values, String interpolation, float[] leftTime, float[] leftValue,
            float[] rightTime, float[] rightValue) {
            this.time = Math.max(0.0f, time);
            this.values = values;
            this.interpolation = interpolation;
            this.leftTime = leftTime;
            this.leftValue = leftValue;
            this.rightTime = rightTime;
            this.rightValue = rightValue;
        }
    }

    /**
     * Newton's method for the parameter at which the cubic reaches `target`, using at most ten
     * steps. It stops early when the error is under 0.00001 or when the slope is nearly flat. Each
     * step is clamped to 0..1, so the parameter stays within the segment.
     */
    private static float solveBezierTime(float target, float start, float control1, float control2, float end, float initial) {
        float t = clamp01(initial);
        for (int iteration = 0; iteration < 10; iteration++) {
            float error = cubic(t, start, control1, control2, end) - target;
            if (Math.abs(error) < 0.00001f) {
                break;
            }
            float derivative = cubicDerivative(t, start, control1, control2, end);
            if (Math.abs(derivative) < 0.000001f) {
                break;
            }
            t = clamp01(t - error / derivative);
        }
        return t;
    }

    /**
     * Cubic Bernstein form; it returns p0 at t=0 and p3 at t=1.
     */
    private static float cubic(float t, float p0, float p1, float p2, float p3) {
        float inverse = 1.0f - t;
        return inverse * inverse * inverse * p0
                + 3.0f * inverse * inverse * t * p1
                + 3.0f * inverse * t * t * p2
                + t * t * t * p3;
    }

    /**
     * Derivative of `cubic` with respect to t, used as the Newton step's slope.
     */
    private static float cubicDerivative(float t, float p0, float p1, float p2, float p3) {
        float inverse = 1.0f - t;
        return 3.0f * inverse * inverse * (p1 - p0)
                + 6.0f * inverse * t * (p2 - p1)
                + 3.0f * t * t * (p3 - p2);
    }

    /**
     * Copies exactly three values, one per axis, starting at `offset`.
     */
    private static void copy(float[] input, float[] output, int offset) {
        System.arraycopy(input, 0, output, offset, 3);
    }

    private static float lerp(float amount, float start, float end) {
        return start + (end - start) * amount;
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
