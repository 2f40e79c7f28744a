// Stand-in for Minecraft's net.minecraft.nbt.LongTag: an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    protected final long data;
    protected LongTag(long data) { this.data = data; }
    public static LongTag valueOf(long data) { return new LongTag(data); }
    @Override public byte getId() { return TAG_LONG; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "L"; }
}
