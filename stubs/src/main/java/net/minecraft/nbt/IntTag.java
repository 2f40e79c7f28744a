// Stand-in for Minecraft's net.minecraft.nbt.IntTag: an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    protected final int data;
    protected IntTag(int data) { this.data = data; }
    public static IntTag valueOf(int data) { return new IntTag(data); }
    @Override public byte getId() { return TAG_INT; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + ""; }
}
