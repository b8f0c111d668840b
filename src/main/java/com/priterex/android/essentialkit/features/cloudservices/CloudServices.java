/*
 * Keeps a key/value save in an in-memory JSON snapshot and syncs it with the signed-in player's
 * saved game through the Google Play Games services library. Setters write into localSnapshot and
 * mark it dirty. A sync first queues its listener and signs in through GoogleAuth. It then opens
 * the per-player snapshot, settling conflicts by played time, merges server values into local ones
 * and reports the keys that changed. Finally it writes local data only when dirty, commits and
 * closes. onSyncronizeFinished calls back every queued listener and, after the first successful
 * sync, starts one background thread that repeats the sync every syncInterval while connected.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.e.b;
import com.google.android.gms.e.d;
import com.google.android.gms.e.f;
import com.google.android.gms.games.e.e;
import com.google.android.gms.games.e.g;
import com.google.android.gms.games.g_2;
import com.google.android.gms.games.m;
import com.google.android.gms.games.u;
import com.priterex.android.essentialkit.utils.Connectivity;
import com.priterex.android.essentialkit.utils.Logger;
import com.priterex.android.essentialkit.utils.Strings;
import com.priterex.android.essentialkit.common.ByteBuffer;
import com.priterex.android.essentialkit.common.ConnectorFragment;
import com.priterex.android.essentialkit.common.interfaces.IFeature;
import com.priterex.android.essentialkit.common.interfaces.IFragmentResultListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IExternalDataChangedListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IInitialiseListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IOnUserChangedListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.IOpenSnapshotListener;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ISyncronizeListener;
import com.priterex.android.essentialkit.features.socialauth.GoogleAuth;
import com.priterex.android.essentialkit.features.socialauth.IAuthenticationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServices implements IFeature {

    /**
     * openSnapshot appends "-" and the player id to this prefix, so each account gets its own save
     * file.
     */
    private final String snapshotPrefixName = "cpnp-snapshot";
    private final String TAG = CloudServices.class.getSimpleName( );
    /**
     * Written into the snapshot under CloudSnapshot.VERSION_CODE_KEY on every commit that carries
     * local changes.
     */
    private final int CLOUD_SERVICES_VERSION_CODE = 2;
    private Context context;
    /**
     * Marks strings stored by setByteArray, so getByteArray knows to Base64-decode them instead of
     * returning their raw charset bytes.
     */
    private final String BASE_64_PREFIX = "BASE64";
    /**
     * Milliseconds between periodic syncs, 30 * 1000 = 30000 by default. The background loop also
     * sleeps this long between checks.
     */
    private long syncInterval = 30 * 1000;
    /**
     * Snapshot opened by openSnapshot and not yet committed. closeSnapshot nulls it once the
     * commit is issued, and an account change discards it.
     */
    private com.google.android.gms.games.e.a currentOpenedSnapshot = null;
    /**
     * Start of the current played-time session. The sync measures now minus this value, and a
     * successful commit resets it.
     */
    private long lastSyncTimestamp = 0;
    private IExternalDataChangedListener externalDataChangedListener;
    /**
     * All getters and setters read and write this object. openSnapshot replaces it with an empty
     * one when the signed-in player changes.
     */
    private CloudSnapshot localSnapshot = new CloudSnapshot( new JSONObject() );
    /**
     * Player id from the previous openSnapshot call, compared with the current id to detect an
     * account switch.
     */
    private String previousAccountId = null;
    private IOnUserChangedListener userChangedListener;
    /**
     * Reason passed to the external-change listener. openSnapshot resets it to ServerSync and sets
     * UserChange on an account switch; continueOpeningSnapshot sets InitialSync until the first
     * sync succeeds.
     */
    ExternalChangeReason changeReason;
    /**
     * True from the start of syncronizeInternal until onSyncronizeFinished. While true, further
     * sync requests only queue their listener.
     */
    boolean isSyncronizing;
    long lastSyncronizeTimestamp;
    /**
     * Callers waiting on the running sync. Each gets exactly one success or failure callback, and
     * then the list is cleared.
     */
    List<ISyncronizeListener> syncronizeListeners = new ArrayList<>( );
    /**
     * Set by every setter and remover and cleared after a successful commit. Local bytes are
     * written into the snapshot only while it is true.
     */
    boolean isLocalSnapshotDirty = false;
    /**
     * Set on the first successful open. After that the reason no longer defaults to InitialSync,
     * and the periodic thread may start.
     */
    boolean initialSyncSuccessful = false;

    /**
     * The context is later cast to Activity in connect and showSavedGamesUI, so it must be an
     * Activity. Construction starts the first played-time session.
     */
    public CloudServices ( Context context ) {
        this.context = context;
        lastSyncTimestamp = System.currentTimeMillis( );
    }

    @Override public String getFeatureName ( ) {
        return "Cloud Services";
    }

    /**
     * Without a previously signed-in account, authentication runs on the UI thread with !showAuth
     * as its flag, and results come back through the listener asynchronously. With an account,
     * success is reported at once on the calling thread. A successful callback carrying a null
     * user is reported as a failure.
     */
    private void connect ( IInitialiseListener listener, boolean showAuth ) {
        Logger.log( "Connecting..." );
        final GoogleAuth googleAuth = GoogleAuth.getInstance( context );

        if ( !googleAuth.hasLastSignedInAccount( ) ) {
            Runnable runnable = ( ) -> googleAuth.Authenticate( new IAuthenticationListener( ) {
                @Override public void onFailure ( String error ) {
                    if ( listener != null ) {
                        listener.onFailed( error );
                    }
                }

                @Override public void onSuccess ( m user ) {
                    if ( listener != null ) {
                        if ( user != null ) {
                            listener.onSuccess( );
                        } else {
                            listener.onFailed( "Signout of google play services. Call Syncronize manually again or sign-in again from game services" );
                        }
                    }
                }
            }, !showAuth );

            ( ( Activity ) context ).runOnUiThread( runnable );
        } else {
            // invoke the success callback if its already connected
            if ( listener != null ) {
                listener.onSuccess( );
            }
        }
    }

    public void setUserChangedListener ( IOnUserChangedListener userChangedListener ) {
        this.userChangedListener = userChangedListener;
    }

    /**
     * Keys are removed through the key iterator, so the same JSONObject is emptied in place,
     * including the internal tag and version-code keys.
     */
    public void removeAllKeys ( ) {
        Iterator<String> iterator = localSnapshot.data.keys( );

        while ( iterator.hasNext( ) ) {
            iterator.next( );
            iterator.remove( );
        }

        isLocalSnapshotDirty = true;
    }

    public void removeKey ( String key ) {
        localSnapshot.data.remove( key );
        isLocalSnapshotDirty = true;
    }

    public void setLong ( String key, long data ) {
        try {
            localSnapshot.data.put( key, data );
            isLocalSnapshotDirty = true;
        } catch ( JSONException e ) {
            e.printStackTrace( );
        }
    }

    public String getSnapshot ( ) {
        return localSnapshot.data.toString( );
    }

    /**
     * Returns each external key whose value differs from the local one. For example, external
     * {a:1,b:2} against local {a:1,b:3} gives [b]. Keys present only locally are never reported.
     */
    private List<String> getDirtyKeys ( JSONObject externalSnapshot, JSONObject localSnapshot ) {
        List<String> dirtyKeys = new ArrayList<>( );
        Iterator<String> iterator = externalSnapshot.keys( );

        while ( iterator.hasNext( ) ) {
            String key = iterator.next( );

            try {
                // get throws JSONException when the local object lacks the key, so a key that only
                // the server has counts as dirty.
                if ( !externalSnapshot.get( key ).equals( localSnapshot.get( key ) ) ) {
                    dirtyKeys.add( key );
                }
            } catch ( JSONException e ) {
                dirtyKeys.add( key );
            }
        }

        // remove any internal keys
        CloudSnapshot.removeInternalKeys( dirtyKeys );
        return dirtyKeys;
    }

    /**
     * Records the opened snapshot, then parses its bytes through CloudSnapshot's byte constructor.
     * It merges when needed and always ends with exactly one listener callback. Any exception,
     * including a parse failure, becomes onFailure.
     */
    private void continueOpeningSnapshot ( com.google.android.gms.games.e.a snapshot, IOpenSnapshotListener listener ) {
        try {
            currentOpenedSnapshot = snapshot;
            byte[] savedData = currentOpenedSnapshot.c( ).d( );
            CloudSnapshot externalSnapshot = new CloudSnapshot( savedData );

            if ( !initialSyncSuccessful ) {
                changeReason = ExternalChangeReason.InitialSync;
            }

            // A full merge runs when the version tags differ, or when the reason is InitialSync or
            // UserChange. Otherwise only the server tag is adopted, and local values stay
            // untouched.
            if ( externalSnapshot.getVersionTag( ) != localSnapshot.getVersionTag( ) || changeReason == ExternalChangeReason.InitialSync || changeReason == ExternalChangeReason.UserChange ) {
                Logger.log( String.format( "Server version tag[%d] is different from local version tag[%d]", externalSnapshot.getVersionTag( ), localSnapshot.getVersionTag( ) ) );
                // copy of local
                JSONObject copy = new JSONObject( localSnapshot.data.toString( ) );

                // detect conflicting changes
                List<String> dirtyKeys = getDirtyKeys( externalSnapshot.data, copy );
                Logger.log( "External Copy : " + externalSnapshot.data.toString( ) );
                Logger.log( "Local Copy : " + copy.toString( ) );
                // now change for the local data to reflect the external (google-cloud) data

                updateLocalFromServerSnapshot( externalSnapshot, localSnapshot );
                Logger.log( "Updated local Copy with server copy : " + localSnapshot.data.toString( ) );
                // On InitialSync or UserChange the listener fires even when no user key differs.
                // On a plain ServerSync it fires only if a key changed.
                if ( dirtyKeys.size( ) > 0 || changeReason == ExternalChangeReason.InitialSync || changeReason == ExternalChangeReason.UserChange ) {
                    Logger.log( "Found conflicting keys : " + dirtyKeys.size( ) + " Change reason : " + changeReason );

                    //   invoke the callback
                    if ( externalDataChangedListener != null ) {
                        externalDataChangedListener.onChange( changeReason, dirtyKeys.toArray( new String[ dirtyKeys.size( ) ] ), copy );
                    } else {
                        Logger.warn( "No external data changed listener found. Set one with setExternalDataChangedListener" );
                    }
                }
            } else {
                // overwrite the local snapshot version with external snapshot
                localSnapshot.setVersionTag( externalSnapshot.getVersionTag( ) );
            }

            // Reported as success whether or not a change listener was called.
            listener.onSuccess( );
        } catch ( Exception e ) {
            Logger.error( "Error while reading Snapshot. Try again later..." + e );
            listener.onFailure( e.getMessage( ) );
        }
    }

    private void updateLocalFromServerSnapshot ( CloudSnapshot external, CloudSnapshot local ) {
        Iterator<String> iterator = external.data.keys( );

        while ( iterator.hasNext( ) ) {
            String key = iterator.next( );

            try {
                local.data.put( key, external.data.get( key ) );
            } catch ( JSONException e ) {
                e.printStackTrace( );
            }
        }
    }

    /**
     * Converts seconds to milliseconds, truncating. For example, 2.5f gives 2500.
     */
    public void setSyncInterval ( float seconds ) {
        syncInterval = ( long ) ( seconds * 1000.0f );
    }

    public void syncronize ( ISyncronizeListener listener ) {
        syncronizeInternal( listener, true );
    }

    /**
     * The listener is queued before the in-progress check, so callers arriving mid-sync get the
     * running sync's result. The chain is connect, then openSnapshot, then closeSnapshot, and
     * every branch ends in onSyncronizeFinished.
     */
    private synchronized void syncronizeInternal ( ISyncronizeListener listener, boolean showAuth ) {
        if ( listener != null ) {
            syncronizeListeners.add( listener );
        }

        if ( isSyncronizing ) {
            Logger.log( "Scynronize is already progresss..." );
            return;
        }

        isSyncronizing = true;
        Logger.log( "Started syncronizing..." );
        connect( new IInitialiseListener( ) {
            @Override public void onSuccess ( ) {
                // Connect successful
                openSnapshot( new IOpenSnapshotListener( ) {
                    @Override public void onSuccess ( ) {
                        if ( !initialSyncSuccessful ) {
                            initialSyncSuccessful = true;
                        }

                        // open snapshot was successful
                        long playedTime = System.currentTimeMillis( ) - lastSyncTimestamp;
                        closeSnapshot( playedTime, new ICloseSnapshotListener( ) {
                            @Override public void onSuccess ( ) {
                                onSyncronizeFinished( null );
                            }

                            @Override public void onFailure ( String error ) {
                                onSyncronizeFinished( error );
                            }
                        } );
                    }

                    @Override public void onFailure ( String error ) {
                        // open snapshot failed
                        onSyncronizeFinished( error );
                    }
                } );
            }

            @Override public void onFailed ( String error ) {
                // initialise failed
                onSyncronizeFinished( "Unable to login to google play services : " + error );
            }
        }, showAuth );
    }

    public void setExternalDataChangedListener ( IExternalDataChangedListener externalDataChangedListener ) {
        this.externalDataChangedListener = externalDataChangedListener;
    }

    Thread syncronizeCaller;

    /**
     * A null or empty error means success for all queued listeners. The timestamp written here
     * drives the periodic loop's interval check.
     */
    public synchronized void onSyncronizeFinished ( String error ) {
        for ( ISyncronizeListener listener : syncronizeListeners ) {
            if ( Strings.isEmpty( error ) ) {
                listener.onSuccess( );
            } else {
                listener.onFailure( error );
            }
        }

        syncronizeListeners.clear( );
        isSyncronizing = false;
        Logger.log( "Finished syncronizing...  Error = " + error );
        lastSyncronizeTimestamp = System.currentTimeMillis( );

        // call next
        if ( syncronizeCaller == null && Strings.isEmpty( error ) && initialSyncSuccessful ) {
            // PERIODIC SYNCRONIZER
            syncronizeCaller = new Thread( ( ) -> {
                while ( true ) {
                    // A sync runs once syncInterval has passed since the last finish, no sync is
                    // running and the connectivity status equals 1. These background syncs pass no
                    // listener and showAuth false.
                    if ( System.currentTimeMillis( ) - lastSyncronizeTimestamp >= syncInterval && !isSyncronizing && ( Connectivity.getConnectivityStatus( context ) == 1 ) ) {
                        // CHECK FOR INTERNET CONNECTIVITY
                        Logger.log( "Syncronizing..." );
                        syncronizeInternal( null, false );
                    } else {
                        try {
                            // Sleeps a full interval whenever any condition fails, so a due sync
                            // can wait up to one extra interval.
                            Thread.sleep( syncInterval );
                        } catch ( InterruptedException e ) {
                            e.printStackTrace( );
                        }
                    }
                }
            } );

            syncronizeCaller.start( );
        }
    }

    /**
     * Adds the session time to the snapshot's stored played time and writes local data only if
     * dirty. It then commits with new metadata. The result arrives asynchronously through the
     * listener.
     */
    private void closeSnapshot ( long currentPlayedTime, ICloseSnapshotListener listener ) {
        if ( currentOpenedSnapshot != null ) {
            Logger.log( "Preparing to commit snapshot..." );
            long playedTime = currentOpenedSnapshot.b( ).k( );
            Logger.log( "Past played Time : " + playedTime + " Current Session Time : " + currentPlayedTime );
            // A negative stored value is treated as 0. For example, -1 plus a 15000 ms session
            // gives 15000, and 60000 plus 15000 gives 75000.
            if ( playedTime < 0 ) {
                playedTime = 0;
            }
            playedTime += currentPlayedTime;

            final com.google.android.gms.games.e.a snapshot = currentOpenedSnapshot;
            // Kept so the version tag can be put back if the commit fails.
            long previousTimestamp = localSnapshot.getVersionTag( );

            // local snapshot is dirty
            if ( isLocalSnapshotDirty ) {
                Logger.log( "New changes found... committing..." + localSnapshot.data.toString( ) );

                // we save version tag as current time
                // we restore it in failure case
                long newTimestamp = System.currentTimeMillis( );
                localSnapshot.setVersionTag( newTimestamp );
                localSnapshot.setVersionCode( CLOUD_SERVICES_VERSION_CODE );
                snapshot.c( ).a( localSnapshot.data.toString( ).getBytes( Strings.CHARSET ) );
            }

            // Build the metadata for the new snapshot
            g metadataChange = new g.a( ).a( playedTime ).a( );
            Logger.log( "Total Played Time - " + playedTime + "Played time for this session - " + currentPlayedTime );
            Logger.log( "Closing snapshot..." );
            // Commit and close the snapshot
            final u snapshotClient = getSnapshotClient( );
            snapshotClient.a( snapshot, metadataChange
            ).a( new b<e>( ) {
                @Override public void a ( f<e> task ) {
                    Logger.log( "Finished closing snapshot..." );

                    // On success the session restarts and the dirty flag clears. On failure the
                    // old tag is restored, the snapshot is passed back to the snapshot client, and
                    // the task's error message is reported.
                    if ( task.b( ) ) {
                        lastSyncTimestamp = System.currentTimeMillis( );
                        isLocalSnapshotDirty = false;
                        listener.onSuccess( );
                    } else {
                        Logger.log( "Error committing to snapshot" );
                        // restore the previous version tag
                        localSnapshot.setVersionTag( previousTimestamp );
                        snapshotClient.a( snapshot );
                        listener.onFailure( task.e( ).getMessage( ) );
                    }
                }
            } );

            // Cleared as soon as the commit is issued, before its callback runs, so a later open
            // requests the snapshot again.
            currentOpenedSnapshot = null;
        } else {
            // snapshot is not opened
            listener.onFailure( "Open snapshot before saving." );
        }
    }

    private u getSnapshotClient ( ) {
        return g_2
                .d( context, com.google.android.gms.auth.api.signin.a.a( context ) );
    }

    /**
     * Detects an account switch, then reuses the pending snapshot or opens the player's file. A
     * switch is null to "p1", or "p1" to anything else including null; null to null is not a
     * switch. A switch notifies userChangedListener and resets the local data to empty.
     */
    private void openSnapshot ( IOpenSnapshotListener listener ) {
        Logger.log( "Opening snapshot..." );
        changeReason = ExternalChangeReason.ServerSync;
        String playerId = GoogleAuth.getInstance( context ).getPlayerId( );

        if ( ( previousAccountId == null && playerId != null ) || ( previousAccountId != null && !previousAccountId.equals( playerId ) ) ) {
            if ( userChangedListener != null ) {
                userChangedListener.onChange( playerId );
            }

            changeReason = ExternalChangeReason.UserChange;
            // when user is changed, invalidate the current opened snapshot
            currentOpenedSnapshot = null;
            localSnapshot = new CloudSnapshot( new JSONObject( ) );
        }

        previousAccountId = playerId;
        // for account specific saves
        String fileName = snapshotPrefixName + "-" + playerId;

        // Open the snapshot within the saved game service.
        u snapshotClient = getSnapshotClient( );

        // A snapshot opened earlier but never committed is reused instead of being requested
        // again.
        if ( currentOpenedSnapshot != null ) {
            Logger.log( "Already opened the snapshot. Yet to get saved." );
            continueOpeningSnapshot( currentOpenedSnapshot, listener );
            return;
        }

        try {
            snapshotClient.a( fileName,
                    true, // create the snapshot if it's missing.
                    1
            ).a( new b<u.a<com.google.android.gms.games.e.a>>( ) {
                @Override public void a ( f<u.a<com.google.android.gms.games.e.a>> task ) {
                    if ( task.b( ) ) {
                        u.a<com.google.android.gms.games.e.a> result = task.d( );

                        // On a conflict, the snapshot with the larger stored played time wins and
                        // ties go to googleCloudSnapshot. For example, 120000 against 90000 keeps
                        // fileSnapshot.
                        if ( result.a( ) ) {
                            u.b conflicts = result.c( );
                            com.google.android.gms.games.e.a fileSnapshot = conflicts.b( );
                            com.google.android.gms.games.e.a googleCloudSnapshot = conflicts.a( );
                            com.google.android.gms.games.e.a tempSnapshot = fileSnapshot;

                            // Compare played times, to find out which snapshot is newer and hopefully has more new data
                            if ( fileSnapshot.b( ).k( ) <= googleCloudSnapshot.b( ).k( ) ) {
                                tempSnapshot = googleCloudSnapshot;
                            }

                            final com.google.android.gms.games.e.a resolvedSnapshot = tempSnapshot;

                            // The conflict is resolved with the chosen snapshot. Only if that task
                            // succeeds does reading continue with resolvedSnapshot; otherwise its
                            // error is reported.
                            snapshotClient.a( conflicts.c( ), resolvedSnapshot )
                                    .a( new b<u.a<com.google.android.gms.games.e.a>>( ) {
                                        @Override
                                        public void a ( f<u.a<com.google.android.gms.games.e.a>> detailedConflictResolutionTask ) {
                                            if ( !detailedConflictResolutionTask.b( ) ) {
                                                listener.onFailure( detailedConflictResolutionTask.e( ).getMessage( ) );
                                                return;
                                            }

                                            continueOpeningSnapshot( resolvedSnapshot, listener );
                                        }
                                    } );
                        } else {
                            com.google.android.gms.games.e.a snapshot = result.b( );
                            continueOpeningSnapshot( snapshot, listener );
                        }
                    } else {
                        Exception e = task.e( );
                        Logger.error( "Error while loading: " + e.getMessage( ) );
                        listener.onFailure( e.getMessage( ) );
                    }
                }
            } );
        } catch ( Exception e ) {
            // Exceptions thrown while issuing the request, as opposed to task failures, are also
            // reported through onFailure.
            listener.onFailure( e.getMessage( ) );
        }
    }

    /**
     * optString gives an empty string for a missing key.
     */
    public String getString ( String key ) {
        return localSnapshot.data.optString( key );
    }

    public void setString ( String key, String value ) {
        try {
            localSnapshot.data.put( key, value );
            isLocalSnapshotDirty = true;
        } catch ( JSONException e ) {
            e.printStackTrace( );
        }
    }

    /**
     * A value starting with BASE64 has the prefix stripped and is decoded. For example,
     * "BASE64AQID" yields the bytes 1, 2, 3. Any other stored string is returned as its raw bytes
     * in Strings.CHARSET.
     */
    public ByteBuffer getByteArray ( String key ) {
        String data = getString( key );
        byte[] bytes;

        if ( data == null ) {
            return new ByteBuffer( null );
        }

        if ( data.startsWith( BASE_64_PREFIX ) ) {
            // get only data
            data = data.replace( BASE_64_PREFIX, "" );
            bytes = Base64.decode( data, Base64.DEFAULT );
        } else {
            bytes = data.getBytes( Strings.CHARSET );
        }

        return new ByteBuffer( bytes );
    }

    public void setByteArray ( String key, ByteBuffer byteBuffer ) {
        // Encoded with Base64.DEFAULT, the same flag getByteArray decodes with, then stored with
        // the BASE64 prefix.
        String encodedString = new String( Base64.encode( byteBuffer.getBytes( ), Base64.DEFAULT ) );

        try {
            localSnapshot.data.put( key, BASE_64_PREFIX + encodedString );
            isLocalSnapshotDirty = true;
        } catch ( JSONException e ) {
            e.printStackTrace( );
        }
    }

    /**
     * Missing or non-boolean values read as false.
     */
    public boolean getBool ( String key ) {
        Logger.log( "Get bool : " + localSnapshot.data.optBoolean( key, false ) );
        return localSnapshot.data.optBoolean( key, false );
    }

    public void setBool ( String key, boolean data ) {
        try {
            Logger.log( "Set bool : " + data );
            localSnapshot.data.put( key, data );
            isLocalSnapshotDirty = true;
        } catch ( JSONException e ) {
            e.printStackTrace( );
        }
    }

    /**
     * optDouble returns NaN when the key is missing or not numeric.
     */
    public double getDouble ( String key ) {
        return localSnapshot.data.optDouble( key );
    }

    public void setDouble ( String key, double data ) {
        try {
            localSnapshot.data.put( key, data );
            isLocalSnapshotDirty = true;
        } catch ( JSONException e ) {
            e.printStackTrace( );
        }
    }

    /**
     * optLong returns 0 when the key is missing or not numeric.
     */
    public long getLong ( String key ) {
        return localSnapshot.data.optLong( key );
    }

    /**
     * Requests an intent for a picker titled "Saved Slots" with up to 5 entries and launches it
     * through ConnectorFragment. The result listener does nothing.
     */
    private void showSavedGamesUI ( ) {
        final int maxNumberOfSavedGamesToShow = 5;
        u snapshotsClient
                = getSnapshotClient( );

        f<Intent> intentTask = snapshotsClient
                .a(
                        "Saved Slots",
                        true,
                        true,
                        maxNumberOfSavedGamesToShow );

        intentTask.a( new d<Intent>( ) {
            @Override public void a ( Intent intent ) {
                // launch the saved games UI
                ConnectorFragment.launchIntent( intent, ( Activity ) context, new IFragmentResultListener( ) {
                    @Override public void onResult ( int resultCode, Intent data, boolean isEmpty ) {
                    }
                } );
            }
        } );
    }
}
