/*
 * Starts an intent for a result from a headless fragment and passes the outcome to a listener.
 * launchIntent stores the intent and listener on a new fragment and adds it in a transaction under
 * the class's simple name. onCreate then starts the activity. onActivityResult reports to the
 * listener and removes the fragment, so one launch handles exactly one result.
 */
package com.priterex.android.essentialkit.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.priterex.android.essentialkit.common.interfaces.IFragmentResultListener;

/**
 * A headless fragment that starts an intent for a result, hands the result to its listener and
 * removes itself.
 */
public class ConnectorFragment extends Fragment {

    private static final int REQUEST_CODE = 1;
    private Intent intent;
    private IFragmentResultListener listener;

    public static void launchIntent ( Intent intent, Activity activity, IFragmentResultListener listener ) {
        ConnectorFragment fragment = new ConnectorFragment( );
        fragment.intent = intent;
        fragment.listener = listener;
        activity.getFragmentManager( ).beginTransaction( ).add( fragment, ConnectorFragment.class.getSimpleName( ) ).commit( );
    }

    @Override public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        startActivityForResult( intent, REQUEST_CODE );
    }

    @Override public void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        if ( listener != null ) {
            // isEmpty is true when the started activity sent back no data Intent, and resultCode
            // is passed on unchanged.
            listener.onResult( resultCode, data, data == null );
        }

        // The fragment removes itself after every result, even when no listener was given, so each
        // launch leaves nothing attached to the activity.
        getFragmentManager( ).beginTransaction( ).remove( this ).commit( );
    }
}
