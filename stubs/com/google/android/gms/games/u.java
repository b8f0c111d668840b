package com.google.android.gms.games;

import android.accounts.Account;
import android.content.Intent;

import com.google.android.gms.e.f;
import com.google.android.gms.games.e.e;
import com.google.android.gms.games.e.g;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services: the saved-games client of one account. Its store stands in
 * for Google's servers: one for the process, in memory, per account and snapshot name.
 */
public class u {

    private static final Map<String, com.google.android.gms.games.e.a> STORE = new HashMap<>( );
    private static final Map<String, b> CONFLICTS = new HashMap<>( );
    private final Account account;

    u ( Account account ) {
        this.account = account;
    }

    private static <T> f<T> failed ( String message ) {
        return new f<>( null, new Exception( message ) );
    }

    /**
     * Opens a copy of the snapshot, or the conflict that stands for it. The policy is ignored.
     */
    public f<a<com.google.android.gms.games.e.a>> a ( String name, boolean createIfMissing, int conflictPolicy ) {
        if ( account == null ) {
            return failed( "Sign-in required" );
        }

        String key = account.name + "/" + name;

        synchronized ( STORE ) {
            if ( CONFLICTS.containsKey( key ) ) {
                return new f<>( new a<>( null, CONFLICTS.get( key ) ), null );
            }

            com.google.android.gms.games.e.a stored = STORE.get( key );

            if ( stored == null ) {
                if ( !createIfMissing ) {
                    return failed( "Snapshot not found: " + name );
                }

                stored = new com.google.android.gms.games.e.a( key, 0, new byte[ 0 ], 0 );
                STORE.put( key, stored );
            }

            return new f<>( new a<>( stored.copy( stored.revision ), null ), null );
        }
    }

    /**
     * Commits and closes. A copy opened before another commit of its name is kept as a conflict.
     */
    public f<e> a ( com.google.android.gms.games.e.a snapshot, g change ) {
        if ( account == null ) {
            return failed( "Sign-in required" );
        }

        synchronized ( STORE ) {
            if ( snapshot.closed ) {
                return failed( "Snapshot already closed" );
            }

            snapshot.closed = true;
            long playedTime = change.playedTime != null ? change.playedTime : snapshot.b( ).k( );
            com.google.android.gms.games.e.a committed = new com.google.android.gms.games.e.a( snapshot.key, 0, snapshot.c( ).d( ).clone( ), playedTime );
            com.google.android.gms.games.e.a stored = STORE.get( snapshot.key );

            if ( stored.revision == snapshot.revision ) {
                committed.revision = stored.revision + 1;
                STORE.put( snapshot.key, committed );
            } else {
                CONFLICTS.put( snapshot.key, new b( stored.copy( stored.revision ), committed, UUID.randomUUID( ).toString( ) ) );
            }

            return new f<>( committed.b( ), null );
        }
    }

    /**
     * Discards: closes without committing.
     */
    public void a ( com.google.android.gms.games.e.a snapshot ) {
        snapshot.closed = true;
    }

    /**
     * Stores the chosen copy and hands it back, opened at the new revision.
     */
    public f<a<com.google.android.gms.games.e.a>> a ( String conflictId, com.google.android.gms.games.e.a chosen ) {
        if ( account == null ) {
            return failed( "Sign-in required" );
        }

        synchronized ( STORE ) {
            b conflict = CONFLICTS.get( chosen.key );

            if ( conflict == null || !conflict.c( ).equals( conflictId ) ) {
                return failed( "No such conflict: " + conflictId );
            }

            CONFLICTS.remove( chosen.key );
            chosen.revision = STORE.get( chosen.key ).revision + 1;
            chosen.closed = false;
            STORE.put( chosen.key, chosen.copy( chosen.revision ) );
            return new f<>( new a<>( chosen, null ), null );
        }
    }

    /**
     * There is no saved-games picker here: the intent only carries the values.
     */
    public f<Intent> a ( String title, boolean allowAdd, boolean allowDelete, int maxSnapshots ) {
        if ( account == null ) {
            return failed( "Sign-in required" );
        }

        Intent intent = new Intent( ).putExtra( "title", title ).putExtra( "allowAdd", allowAdd )
                .putExtra( "allowDelete", allowDelete ).putExtra( "maxSnapshots", maxSnapshots );
        return new f<>( intent, null );
    }

    /**
     * An open's result: the data, or a conflict.
     */
    public static class a<T> {

        private final T data;
        private final b conflict;

        a ( T data, b conflict ) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean a ( ) {
            return conflict != null;
        }

        public T b ( ) {
            return data;
        }

        public b c ( ) {
            return conflict;
        }
    }

    /**
     * A conflict: the server's copy, the conflicting copy and the conflict's id.
     */
    public static class b {

        private final com.google.android.gms.games.e.a server;
        private final com.google.android.gms.games.e.a conflicting;
        private final String id;

        b ( com.google.android.gms.games.e.a server, com.google.android.gms.games.e.a conflicting, String id ) {
            this.server = server;
            this.conflicting = conflicting;
            this.id = id;
        }

        public com.google.android.gms.games.e.a a ( ) {
            return server;
        }

        public com.google.android.gms.games.e.a b ( ) {
            return conflicting;
        }

        public String c ( ) {
            return id;
        }
    }
}
