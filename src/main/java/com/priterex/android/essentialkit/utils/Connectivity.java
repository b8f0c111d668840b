/*
 * Reports as 1 or 0 whether the active network is connected. A missing connectivity service or no
 * active network gives 0.
 */
package com.priterex.android.essentialkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    /**
     * 1 when the active network is connected, else 0.
     */
    public static int getConnectivityStatus ( Context context ) {
        ConnectivityManager manager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo( );
        return network != null && network.isConnected( ) ? 1 : 0;
    }
}
