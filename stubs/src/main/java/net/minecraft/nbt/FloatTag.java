// Stand-in for Minecraft's net.minecraft.nbt.FloatTag: an NBT float.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    protected final float data;
    protected FloatTag(float data) { this.data = data; }
    public static FloatTag valueOf(float data) { return new FloatTag(data); }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "f"; }
}
