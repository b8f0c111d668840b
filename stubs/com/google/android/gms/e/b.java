package com.google.android.gms.e;

/**
 * Stand-in for Google Play services: a task's completion listener.
 */
public interface b<T> {

    void a ( f<T> task );
}
