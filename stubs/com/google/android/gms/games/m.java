package com.google.android.gms.games;

import android.accounts.Account;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Play services: the player of an account. The id comes from the account's
 * name, so one account always gives the same player.
 */
public class m {

    private final String id;

    public m ( Account account ) {
        id = UUID.nameUUIDFromBytes( account.name.getBytes( StandardCharsets.UTF_8 ) ).toString( );
    }

    public String a ( ) {
        return id;
    }
}
