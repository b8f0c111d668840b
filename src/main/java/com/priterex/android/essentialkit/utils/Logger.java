/*
 * Writes debug, warning and error messages to the Android log, all under the tag EssentialKit.
 */
package com.priterex.android.essentialkit.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "EssentialKit";

    public static void log ( String message ) {
        Log.d( TAG, message );
    }

    public static void warn ( String message ) {
        Log.w( TAG, message );
    }

    public static void error ( String message ) {
        Log.e( TAG, message );
    }
}
