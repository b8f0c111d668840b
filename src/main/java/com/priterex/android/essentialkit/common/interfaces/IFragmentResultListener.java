/*
 * Receives an activity result, where isEmpty means no data Intent came back.
 */
package com.priterex.android.essentialkit.common.interfaces;

import android.content.Intent;

public interface IFragmentResultListener {

    void onResult ( int resultCode, Intent data, boolean isEmpty );
}
