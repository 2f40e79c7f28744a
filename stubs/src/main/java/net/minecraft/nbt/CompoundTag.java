// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named NBT values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    protected final Map<String, Tag> tags = new LinkedHashMap<>();
    @Override public byte getId() { return TAG_COMPOUND; }
    public Set<String> getAllKeys() { return tags.keySet(); }
    /**
     * Stores a null value as given, unlike Minecraft, which throws IllegalArgumentException for a
     * null tag.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putBoolean(String key, boolean value) { tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0))); }
    public void putInt(String key, int value) { tags.put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { tags.put(key, LongTag.valueOf(value)); }
    public void putFloat(String key, float value) { tags.put(key, FloatTag.valueOf(value)); }
    public Tag get(String key) { return tags.get(key); }
    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.getId();
    }
    public boolean contains(String key, int type) {
        int found = getTagType(key);
        return found == type || type == TAG_ANY_NUMERIC && found >= 1 && found <= 6;
    }
    protected NumericTag numeric(String key) { return contains(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null; }
    public boolean getBoolean(String key) {
        NumericTag tag = numeric(key);
        return tag != null && tag.getAsByte() != 0;
    }
    public int getInt(String key) {
        NumericTag tag = numeric(key);
        return tag == null ? 0 : tag.getAsInt();
    }
    public long getLong(String key) {
        NumericTag tag = numeric(key);
        return tag == null ? 0L : tag.getAsLong();
    }
    public float getFloat(String key) {
        NumericTag tag = numeric(key);
        return tag == null ? 0.0F : tag.getAsFloat();
    }
    public CompoundTag getCompound(String key) { return contains(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag(); }
    public ListTag getList(String key, int type) {
        if (contains(key, TAG_LIST)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.getElementType() == type) return list;
        }
        return new ListTag();
    }
    /**
     * Prints the Java map form {key=value}, not the SNBT text {key:value} that Minecraft gives.
     */
    @Override public String toString() { return tags.toString(); }
}
