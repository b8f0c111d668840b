package com.google.android.gms.games.e;

/**
 * Stand-in for Google Play services: a saved game, a copy of the stored one that remembers the
 * revision it was opened at. The store is the saved-games client, games.u.
 */
public class a {

    public final String key;
    public int revision;
    public boolean closed;
    private final e metadata;
    private final c contents;

    public a ( String key, int revision, byte[] bytes, long playedTime ) {
        this.key = key;
        this.revision = revision;
        metadata = new e( playedTime );
        contents = new c( bytes );
    }

    public a copy ( int revision ) {
        return new a( key, revision, contents.d( ).clone( ), metadata.k( ) );
    }

    public e b ( ) {
        return metadata;
    }

    public c c ( ) {
        return contents;
    }
}
