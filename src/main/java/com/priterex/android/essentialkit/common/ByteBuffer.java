package com.priterex.android.essentialkit.common;

/**
 * The bytes handed to and from the engine.
 */
public class ByteBuffer {

    private final byte[] bytes;

    public ByteBuffer ( byte[] bytes ) {
        this.bytes = bytes;
    }

    public byte[] getBytes ( ) {
        return bytes;
    }
}
