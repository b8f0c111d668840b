package com.google.android.gms.games.e;

/**
 * Stand-in for Google Play services: a saved game's contents.
 */
public class c {

    private byte[] bytes;

    public c ( byte[] bytes ) {
        this.bytes = bytes;
    }

    public byte[] d ( ) {
        return bytes;
    }

    public void a ( byte[] bytes ) {
        this.bytes = bytes;
    }
}
