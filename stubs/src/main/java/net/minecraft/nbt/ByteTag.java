// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    protected final byte data;
    protected ByteTag(byte data) { this.data = data; }
    /**
     * Allocates on each call; Minecraft returns cached instances.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "b"; }
}
