/*
 * Stand-in for the device maker's kit (com.fentevel.apkit): its byte builder for the payloads
 * sent to the gateways. Written from the callers in this project.
 */
package com.fentevel.apkit.utils.buffer;

/**
 * A fixed-size buffer written from the start. array() returns the whole buffer, zero-padded to
 * the size given at construction, since callers rely on fixed-width fields. Shorts are written
 * big-endian. Bytes that do not fit are dropped.
 */
public class WriteBuffer {

    private final byte[] buffer;
    private int position;

    public WriteBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    /**
     * Writes the low 8 bits.
     */
    public void writeByte(int value) {
        put((byte) value);
    }

    /**
     * Writes the low 16 bits, high byte first.
     */
    public void writeShort(int value) {
        put((byte) (value >> 8));
        put((byte) value);
    }

    public void writeBytes(byte[] bytes) {
        for (byte b : bytes) {
            put(b);
        }
    }

    /**
     * Appends the other buffer's whole array.
     */
    public void writeBytes(WriteBuffer other) {
        writeBytes(other.array());
    }

    public byte[] array() {
        return buffer;
    }

    private void put(byte b) {
        if (position < buffer.length) {
            buffer[position++] = b;
        }
    }
}
