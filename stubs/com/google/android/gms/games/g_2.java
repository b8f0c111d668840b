package com.google.android.gms.games;

import android.accounts.Account;
import android.content.Context;

/**
 * Stand-in for Google Play services: the entry point to the games clients.
 */
public class g_2 {

    public static u d ( Context context, Account account ) {
        return new u( account );
    }
}
