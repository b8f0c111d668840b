/*
 * Checks CloudServices end to end under Robolectric, with each test putting a fresh random Google
 * account on the device so that no stored data carries over between tests. device() tracks every
 * instance it builds so the after-hook can push their background syncs far out. sync() runs one
 * sync and returns null on success or the error message. The tests cover typed values crossing
 * devices, defaults for missing keys, removal, login failure, which changes get reported, account
 * switches, background sync while online, retrying a failed commit, Base64 server data, and
 * conflicts settled by played time.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.a;
import com.google.android.gms.games.e.g;
import com.google.android.gms.games.g_2;
import com.google.android.gms.games.u;
import com.priterex.android.essentialkit.common.ByteBuffer;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ISyncronizeListener;
import com.priterex.android.essentialkit.features.socialauth.GoogleAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class CloudServicesTest {

    /**
     * Every device a test builds, so that the after-hook can reach all of them.
     */
    private final List<CloudServices> devices = new ArrayList<>( );
    private final List<String> changes = new ArrayList<>( );

    /**
     * A random account name gives a new player id and so a new, empty snapshot for each test.
     */
    @Before public void putAccountOnDevice ( ) {
        a.setDeviceAccount( UUID.randomUUID( ) + "@example.com" );
    }

    @After public void quietBackgroundSyncs ( ) {
        for ( CloudServices device : devices ) {
            // A one-hour interval stops this test's devices from syncing in the background while
            // later tests run.
            device.setSyncInterval( 3600 );
        }
    }

    private CloudServices device ( ) {
        CloudServices device = new CloudServices( Robolectric.buildActivity( Activity.class ).setup( ).get( ) );
        devices.add( device );
        return device;
    }

    /** Records each change as "reason [keys]". */
    private CloudServices recordedDevice ( ) {
        CloudServices device = device( );
        device.setExternalDataChangedListener( ( reason, keys, localCopy ) -> changes.add( reason + " " + Arrays.toString( keys ) ) );
        return device;
    }

    /** The stand-ins finish every task at once, so a sync has ended when this returns. Null: success. */
    private String sync ( CloudServices device ) {
        // The value starts non-null, so a sync that never calls back is not taken for success.
        String[] result = { "not finished" };
        device.syncronize( new ISyncronizeListener( ) {
            @Override public void onSuccess ( ) {
                result[ 0 ] = null;
            }

            @Override public void onFailure ( String error ) {
                result[ 0 ] = error;
            }
        } );
        return result[ 0 ];
    }

    /** Version tags are commit times in ms: lets the next commit get another tag. */
    private static void nextMillisecond ( ) {
        long now = System.currentTimeMillis( );
        while ( System.currentTimeMillis( ) == now ) {
            Thread.onSpinWait( );
        }
    }

    @Test public void valuesSyncToAnotherDevice ( ) throws Exception {
        CloudServices first = device( );
        assertEquals( "Cloud Services", first.getFeatureName( ) );
        // The first sync signs in and opens the snapshot before any value is set; the next sync
        // commits the values.
        assertNull( sync( first ) );
        first.setString( "name", "Ada" );
        first.setBool( "sound", true );
        first.setLong( "coins", 1250 );
        first.setDouble( "progress", 0.75 );
        first.setByteArray( "state", new ByteBuffer( new byte[] { 1, 2, 3 } ) );
        assertNull( sync( first ) );

        CloudServices second = device( );
        assertNull( sync( second ) );
        assertEquals( "Ada", second.getString( "name" ) );
        assertTrue( second.getBool( "sound" ) );
        assertEquals( 1250, second.getLong( "coins" ) );
        assertEquals( 0.75, second.getDouble( "progress" ), 0 );
        assertArrayEquals( new byte[] { 1, 2, 3 }, second.getByteArray( "state" ).getBytes( ) );
        // A value without the Base64 prefix reads as the string's bytes.
        assertArrayEquals( "Ada".getBytes( "UTF-8" ), second.getByteArray( "name" ).getBytes( ) );

        JSONObject snapshot = new JSONObject( second.getSnapshot( ) );
        assertEquals( "Ada", snapshot.getString( "name" ) );
        // Byte arrays are stored as the text BASE64 followed by the standard Base64 encoding of
        // the bytes, with a trailing newline; the bytes 1, 2 and 3 encode to AQID.
        assertEquals( "BASE64AQID\n", snapshot.getString( "state" ) );
    }

    @Test public void missingKeysReadAsEmpty ( ) {
        CloudServices device = device( );
        // A key never set reads as an empty string, false, 0, NaN and an empty byte array.
        assertEquals( "", device.getString( "none" ) );
        assertFalse( device.getBool( "none" ) );
        assertEquals( 0, device.getLong( "none" ) );
        assertTrue( Double.isNaN( device.getDouble( "none" ) ) );
        assertEquals( 0, device.getByteArray( "none" ).getBytes( ).length );
    }

    @Test public void removeKeyAndRemoveAllKeys ( ) {
        CloudServices device = device( );
        assertNull( sync( device ) );
        device.setString( "a", "1" );
        device.setString( "b", "2" );
        device.setString( "c", "3" );
        assertNull( sync( device ) );

        // Removals apply to the local copy without a sync, and after removeAllKeys the snapshot is
        // an empty JSON object.
        device.removeKey( "a" );
        assertEquals( "", device.getString( "a" ) );
        assertEquals( "2", device.getString( "b" ) );
        device.removeAllKeys( );
        assertEquals( "{}", device.getSnapshot( ) );
    }

    @Test public void syncWithoutAccountReportsLoginFailure ( ) {
        // With no account on the device, the non-silent sign-in fails, and sync returns that error
        // after its own login prefix.
        a.setDeviceAccount( null );
        assertEquals( "Unable to login to google play services : No Google account on this device", sync( device( ) ) );
    }

    @Test public void externalChangesReportOnlyChangedKeys ( ) {
        CloudServices other = device( );
        assertNull( sync( other ) );
        other.setString( "x", "1" );
        assertNull( sync( other ) );

        CloudServices device = recordedDevice( );
        assertNull( sync( device ) );
        device.setLong( "coins", 5 );
        device.setString( "y", "1" );
        assertNull( sync( device ) );
        assertNull( sync( device ) );
        // The first sync reports only x, which the other device wrote. Keys this device wrote
        // itself, and syncs with nothing new, report nothing.
        assertEquals( List.of( "InitialSync [x]" ), changes );

        // Gives the other device's next commit a later tag than the device's last commit.
        nextMillisecond( );
        assertNull( sync( other ) );
        other.setString( "y", "2" );
        assertNull( sync( other ) );
        assertNull( sync( device ) );
        // Only y, the one key whose server value differs, is reported as ServerSync, and the
        // server value 2 replaces the local 1.
        assertEquals( List.of( "InitialSync [x]", "ServerSync [y]" ), changes );
        assertEquals( "2", device.getString( "y" ) );
    }

    @Test public void userChangeClearsLocalData ( ) {
        CloudServices device = recordedDevice( );
        List<String> users = new ArrayList<>( );
        device.setUserChangedListener( users::add );
        assertNull( sync( device ) );
        device.setString( "k", "v" );
        assertNull( sync( device ) );

        // Changing the account also signs out, so the next sync signs in as a different player.
        a.setDeviceAccount( UUID.randomUUID( ) + "@example.com" );
        assertNull( sync( device ) );
        // The user listener fires on the first sign-in as well as on the switch, hence two calls.
        assertEquals( 2, users.size( ) );
        // Passing null works only because the single instance already exists; a first call with
        // null would throw.
        assertEquals( GoogleAuth.getInstance( null ).getPlayerId( ), users.get( 1 ) );
        // The previous player's local data is cleared, and the clearing is reported as UserChange
        // with no keys.
        assertEquals( "", device.getString( "k" ) );
        assertEquals( "UserChange []", changes.get( 1 ) );
    }

    @Test public void backgroundSyncRunsWhileOnline ( ) throws Exception {
        CloudServices device = device( );
        CloudServices other = device( );
        ConnectivityManager manager = ( ConnectivityManager ) RuntimeEnvironment.getApplication( ).getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo online = manager.getActiveNetworkInfo( );
        // The device syncs in the background every half interval unit, while the network is then
        // reported as offline before the other device writes k.
        device.setSyncInterval( 0.5f );
        assertNull( sync( device ) );
        shadowOf( manager ).setActiveNetworkInfo( null );
        assertNull( sync( other ) );
        other.setString( "k", "v" );
        assertNull( sync( other ) );

        Thread.sleep( 1500 );
        // After 1.5 s with no active network, the device has still not picked up k.
        assertEquals( "", device.getString( "k" ) );
        shadowOf( manager ).setActiveNetworkInfo( online );
        // The device polls for up to 5 s after going back online, since its background sync runs
        // on its own schedule.
        long deadline = System.currentTimeMillis( ) + 5000;
        while ( !"v".equals( device.getString( "k" ) ) && System.currentTimeMillis( ) < deadline ) {
            Thread.sleep( 50 );
        }
        assertEquals( "v", device.getString( "k" ) );
    }

    @Test public void failedCommitIsWrittenOnNextSync ( ) {
        String account = UUID.randomUUID( ) + "@example.com";
        a.setDeviceAccount( account );
        CloudServices device = device( );
        // signs out between open and commit
        device.setExternalDataChangedListener( ( reason, keys, localCopy ) -> {
            if ( reason == ExternalChangeReason.InitialSync ) {
                device.setString( "k", "v" );
                // Setting the account again signs it out between open and commit, so that commit
                // fails with Sign-in required.
                a.setDeviceAccount( account );
            }
        } );
        assertEquals( "Sign-in required", sync( device ) );
        // The next sync signs in again and writes the value set during the failed sync, as the
        // other device's read then shows.
        assertNull( sync( device ) );

        CloudServices other = device( );
        assertNull( sync( other ) );
        assertEquals( "v", other.getString( "k" ) );
    }

    @Test public void readsBase64EncodedServerData ( ) {
        CloudServices device = device( );
        assertNull( sync( device ) );
        // This builds the saved-games client for the signed-in account, to write the server copy
        // directly as another device would.
        u client = g_2.d( null, a.a( null ) );
        // The snapshot name is the fixed prefix followed by the player id, so each player has
        // their own snapshot.
        String name = "cpnp-snapshot-" + GoogleAuth.getInstance( null ).getPlayerId( );
        com.google.android.gms.games.e.a snapshot = client.a( name, false, 1 ).d( ).b( );
        // This stores the JSON, including the tag key, as Base64 text instead of raw JSON bytes,
        // and the device must decode it.
        snapshot.c( ).a( Base64.encode( "{\"k\":\"v\",\"cpnp-snapshot-tag-key\":1}".getBytes( ), Base64.DEFAULT ) );
        // The copy was opened at the stored revision, so this commit replaces the stored snapshot
        // instead of making a conflict.
        client.a( snapshot, new g.a( ).a( 0 ).a( ) );

        assertNull( sync( device ) );
        assertEquals( "v", device.getString( "k" ) );

        // truncated Base64 reads as empty server data, and the sync goes on
        snapshot = client.a( name, false, 1 ).d( ).b( );
        snapshot.c( ).a( "abcde".getBytes( ) );
        client.a( snapshot, new g.a( ).a( 0 ).a( ) );
        assertNull( sync( device ) );
        // Unreadable server data leaves the local value of k as it was.
        assertEquals( "v", device.getString( "k" ) );
    }

    @Test public void conflictKeepsCopyWithLongerPlayedTime ( ) throws Exception {
        CloudServices longer = device( );
        // longer is built 100 ms before shorter, which the test counts on to give longer the
        // greater played time.
        Thread.sleep( 100 );
        CloudServices shorter = device( );
        assertNull( sync( shorter ) );

        // shorter commits between longer's open and commit
        longer.setExternalDataChangedListener( ( reason, keys, localCopy ) -> {
            longer.setString( "k", "longer" );
            shorter.setString( "k", "shorter" );
            // This commit raises the stored revision, so longer's copy, opened at the old
            // revision, is kept as a conflict when longer commits.
            assertNull( sync( shorter ) );
            // This gives longer's commit a later tag than the one shorter just made.
            nextMillisecond( );
        } );
        assertNull( sync( longer ) );

        // shorter's next sync opens the conflict. After both devices sync, they hold longer's
        // value, the copy with the greater played time.
        assertNull( sync( shorter ) );
        assertNull( sync( longer ) );
        assertEquals( "longer", shorter.getString( "k" ) );
        assertEquals( "longer", longer.getString( "k" ) );
    }
}
