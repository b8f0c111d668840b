/*
 * Signs the player in and reads the signed-in player through the sign-in class a, from one lazily
 * created instance. Authenticate asks a for a task, silent or not, and on completion gives the
 * listener a player m built from the task's account, or the task's error message.
 * hasLastSignedInAccount and getPlayerId only read the last signed-in account and never sign in;
 * getPlayerId returns null when there is none.
 */
package com.priterex.android.essentialkit.features.socialauth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.a;
import com.google.android.gms.e.f;
import com.google.android.gms.games.m;

/**
 * Signs the player in to Google Play services. One instance per process.
 */
public class GoogleAuth {

    private static GoogleAuth instance;
    private final Context context;

    private GoogleAuth ( Context context ) {
        // Only the application context is kept, so the process-wide instance holds no activity
        // alive.
        this.context = context.getApplicationContext( );
    }

    public static synchronized GoogleAuth getInstance ( Context context ) {
        if ( instance == null ) {
            instance = new GoogleAuth( context );
        }

        return instance;
    }

    public boolean hasLastSignedInAccount ( ) {
        return a.a( context ) != null;
    }

    /**
     * Silent: no sign-in UI, only an account signed in before.
     */
    public void Authenticate ( IAuthenticationListener listener, boolean silent ) {
        a.a( context, silent ).a( ( f<Account> task ) -> {
            if ( task.b( ) ) {
                listener.onSuccess( new m( task.d( ) ) );
            } else {
                listener.onFailure( task.e( ).getMessage( ) );
            }
        } );
    }

    public String getPlayerId ( ) {
        Account account = a.a( context );
        return account == null ? null : new m( account ).a( );
    }
}
