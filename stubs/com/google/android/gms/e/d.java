package com.google.android.gms.e;

/**
 * Stand-in for Google Play services: a task's success listener.
 */
public interface d<T> {

    void a ( T result );
}
