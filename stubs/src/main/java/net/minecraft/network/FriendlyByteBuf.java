// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a growable big-endian byte buffer with Minecraft's VarInt/VarLong and UUID encodings.
package net.minecraft.network;

import java.util.Arrays;
import java.util.UUID;

public class FriendlyByteBuf {
    protected byte[] data;
    protected int readerIndex, writerIndex;
    public FriendlyByteBuf() { data = new byte[64]; }
    public FriendlyByteBuf(byte[] bytes) { data = bytes.clone(); writerIndex = bytes.length; }
    protected void ensureWritable(int count) {
        if (writerIndex + count > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + count));
    }
    protected void checkReadable(int count) {
        if (readerIndex + count > writerIndex) throw new IndexOutOfBoundsException("Need " + count + " bytes, " + (writerIndex - readerIndex) + " readable");
    }
    public FriendlyByteBuf writeByte(int value) { ensureWritable(1); data[writerIndex++] = (byte) value; return this; }
    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }
    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }
    public FriendlyByteBuf writeLong(long value) { writeInt((int) (value >>> 32)); return writeInt((int) value); }
    public FriendlyByteBuf writeFloat(float value) { return writeInt(Float.floatToIntBits(value)); }
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) { writeByte((value & 0x7F) | 0x80); value >>>= 7; }
        return writeByte(value);
    }
    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) { writeByte((int) (value & 0x7F) | 0x80); value >>>= 7; }
        return writeByte((int) value);
    }
    public FriendlyByteBuf writeUUID(UUID uuid) { writeLong(uuid.getMostSignificantBits()); return writeLong(uuid.getLeastSignificantBits()); }
    public int readableBytes() { return writerIndex - readerIndex; }
    public byte readByte() { checkReadable(1); return data[readerIndex++]; }
    public short readUnsignedByte() { return (short) (readByte() & 0xFF); }
    public boolean readBoolean() { return readByte() != 0; }
    public int readInt() { checkReadable(4); return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte(); }
    public long readLong() { return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
    public long readVarLong() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }
    /**
     * Takes the VarInt length as it stands, so a negative one throws NegativeArraySizeException;
     * Minecraft first rejects a length above the readable bytes with a DecoderException.
     */
    public byte[] readByteArray() { byte[] bytes = new byte[readVarInt()]; readBytes(bytes); return bytes; }
    public FriendlyByteBuf readBytes(byte[] into) {
        checkReadable(into.length);
        System.arraycopy(data, readerIndex, into, 0, into.length);
        readerIndex += into.length;
        return this;
    }
    /**
     * No length limit here; Minecraft's writeUtf and readUtf reject strings longer than 32767
     * characters.
     */
    public FriendlyByteBuf writeUtf(String text) { return writeByteArray(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
    public String readUtf() { return new String(readByteArray(), java.nio.charset.StandardCharsets.UTF_8); }
}
