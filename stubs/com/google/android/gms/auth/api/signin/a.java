package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.e.f;

/**
 * Stand-in for Google Play services' sign-in. One Google account stands on the device; nothing
 * is shown and no server is asked.
 */
public class a {

    private static String deviceAccountName;
    private static Account signedInAccount;

    /**
     * Puts an account on the device (null: none), as a user does in the phone's settings, and signs out.
     */
    public static synchronized void setDeviceAccount ( String name ) {
        deviceAccountName = name;
        signedInAccount = null;
    }

    /**
     * The account signed in last, or null.
     */
    public static synchronized Account a ( Context context ) {
        return signedInAccount;
    }

    /**
     * Silent: only an account signed in before. Else the device's account is signed in.
     */
    public static synchronized f<Account> a ( Context context, boolean silent ) {
        if ( !silent && deviceAccountName != null ) {
            signedInAccount = new Account( deviceAccountName, "com.google" );
        }

        if ( signedInAccount == null ) {
            return new f<>( null, new Exception( silent ? "Sign-in required" : "No Google account on this device" ) );
        }

        return new f<>( signedInAccount, null );
    }
}
