/*
 * Groups the callbacks of the cloud feature. Initialise, snapshot open and close, and sync each
 * report success or a failure with an error message. Two further listeners hear of data changed
 * from outside, with the changed keys, and of a switch to another player id.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import org.json.JSONObject;

public interface ICloudServices {

    interface IInitialiseListener {
        void onSuccess ( );

        void onFailed ( String error );
    }

    interface IOpenSnapshotListener {
        void onSuccess ( );

        void onFailure ( String error );
    }

    interface ICloseSnapshotListener {
        void onSuccess ( );

        void onFailure ( String error );
    }

    interface ISyncronizeListener {
        void onSuccess ( );

        void onFailure ( String error );
    }

    interface IExternalDataChangedListener {
        void onChange ( ExternalChangeReason reason, String[] changedKeys, JSONObject localCopy );
    }

    interface IOnUserChangedListener {
        void onChange ( String playerId );
    }
}
