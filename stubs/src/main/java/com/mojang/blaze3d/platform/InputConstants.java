// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys here have only a type and a code, with no name as Minecraft's keys have.
 */
public class InputConstants {
    public enum Type {
        KEYSYM, MOUSE;
        protected final Map<Integer, Key> map = new HashMap<>();
        public Key getOrCreate(int value) { return map.computeIfAbsent(value, v -> new Key(this, v)); }
    }
    public static class Key {
        protected final Type type;
        protected final int value;
        protected Key(Type type, int value) { this.type = type; this.value = value; }
        public Type getType() { return type; }
        public int getValue() { return value; }
    }
}
