/*
 * Receives the signed-in player, or the sign-in error's message.
 */
package com.priterex.android.essentialkit.features.socialauth;

import com.google.android.gms.games.m;

public interface IAuthenticationListener {

    void onSuccess ( m player );

    void onFailure ( String error );
}
