package com.google.android.gms.games.e;

/**
 * Stand-in for Google Play services: a saved game's metadata.
 */
public class e {

    private final long playedTime;

    public e ( long playedTime ) {
        this.playedTime = playedTime;
    }

    /**
     * The played time in ms.
     */
    public long k ( ) {
        return playedTime;
    }
}
