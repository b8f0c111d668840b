/*
 * Walks through a cloud save on two devices under Robolectric and prints each step instead of
 * asserting. It puts a Google account on the device and builds a CloudServices on a fresh
 * activity. It registers listeners for outside data changes and player changes, syncs, writes one
 * value of each type and syncs again. A second CloudServices for the same account then syncs and
 * prints what it reads, so the output shows the values crossing devices.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import android.app.Activity;

import com.priterex.android.essentialkit.common.ByteBuffer;
import com.priterex.android.essentialkit.features.cloudservices.ICloudServices.ISyncronizeListener;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the game engine's part, with Robolectric as the Android host and the
 * Google Play services stand-ins in stubs/. Run: mvn -B -q test -Dtest=CloudServicesExample
 */
@RunWith( RobolectricTestRunner.class )
public class CloudServicesExample {

    /**
     * Prints each sync's outcome. The tasks behind a sync complete before they return, so each
     * line appears before syncronize returns.
     */
    private final ISyncronizeListener printer = new ISyncronizeListener( ) {
        @Override public void onSuccess ( ) {
            System.out.println( "syncronize: success" );
        }

        @Override public void onFailure ( String error ) {
            System.out.println( "syncronize: failure: " + error );
        }
    };

    @Test public void run ( ) {
        // A user adds a Google account in the phone's settings.
        com.google.android.gms.auth.api.signin.a.setDeviceAccount( "player@example.com" );

        // Both objects reach one in-memory store, kept for the process and keyed by account and
        // snapshot name, so the second device reads what the first committed.
        CloudServices cloud = new CloudServices( Robolectric.buildActivity( Activity.class ).setup( ).get( ) );
        System.out.println( "Feature: " + cloud.getFeatureName( ) );
        cloud.setExternalDataChangedListener( ( reason, keys, localCopy ) ->
                System.out.println( "External data changed: " + reason + " " + Arrays.toString( keys ) + " local copy " + localCopy ) );
        cloud.setUserChangedListener( playerId -> System.out.println( "User changed: " + playerId ) );
        // The first sync signs in, which calls the user listener, and opens the snapshot; the
        // data-change listener then reports InitialSync.
        cloud.syncronize( printer );

        cloud.setString( "name", "Ada" );
        cloud.setBool( "sound", true );
        cloud.setLong( "coins", 1250 );
        cloud.setDouble( "progress", 0.75 );
        cloud.setByteArray( "state", new ByteBuffer( new byte[] { 1, 2, 3 } ) );
        // This second sync commits the five values set since the first one.
        cloud.syncronize( printer );

        // The same player on another device.
        CloudServices other = new CloudServices( Robolectric.buildActivity( Activity.class ).setup( ).get( ) );
        other.syncronize( printer );
        System.out.println( "Other device reads: name=" + other.getString( "name" ) + " sound=" + other.getBool( "sound" )
                + " coins=" + other.getLong( "coins" ) + " progress=" + other.getDouble( "progress" )
                + " state=" + Arrays.toString( other.getByteArray( "state" ).getBytes( ) ) );
        // The snapshot prints as JSON, and the byte array appears as the text BASE64 followed by
        // its Base64 encoding.
        System.out.println( "Other device snapshot: " + other.getSnapshot( ) );
    }
}
