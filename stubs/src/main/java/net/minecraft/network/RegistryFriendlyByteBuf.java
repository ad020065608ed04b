// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/** A growable byte buffer with a read index: what is written is read back in order. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data = new byte[0];
    private int reader;

    public RegistryFriendlyByteBuf writeByte(int b) { out.write(b); data = null; return this; }
    public int readByte() { if (data == null) data = out.toByteArray(); return data[reader++]; }
    public RegistryFriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        return writeByte(v);
    }
    public int readVarInt() {
        int v = 0, shift = 0, b;
        do { b = readByte(); v |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
        return v;
    }
    public RegistryFriendlyByteBuf writeLong(long v) { for (int i = 56; i >= 0; i -= 8) writeByte((int) (v >>> i) & 0xFF); return this; }
    public long readLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | (readByte() & 0xFF); return v; }
    public RegistryFriendlyByteBuf writeInt(int v) { for (int i = 24; i >= 0; i -= 8) writeByte((v >>> i) & 0xFF); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | (readByte() & 0xFF); return v; }
}
