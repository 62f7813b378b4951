// Stand-in for Minecraft: a growable byte buffer with separate write and read positions, written from how mechafauna calls it.
package net.minecraft.network;

import java.util.Arrays;

/**
 * Only floats can go in and out, as four big-endian bytes, which is Netty's default order;
 * Minecraft's class wraps a Netty buffer.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int writerIndex;
    private int readerIndex;

    private FriendlyByteBuf writeInt(int value) {
        if (this.writerIndex + 4 > this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, Math.max(this.bytes.length * 2, this.writerIndex + 4));
        }
        for (int shift = 24; shift >= 0; shift -= 8) {
            this.bytes[this.writerIndex++] = (byte) (value >>> shift);
        }
        return this;
    }

    private int readInt() {
        if (this.readableBytes() < 4) {
            throw new IndexOutOfBoundsException("Need 4 bytes, " + this.readableBytes() + " readable");
        }
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (this.bytes[this.readerIndex++] & 0xFF);
        }
        return value;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return this.writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(this.readInt());
    }

    public int readableBytes() {
        return this.writerIndex - this.readerIndex;
    }
}
