package com.google.android.gms.e;

/**
 * Stand-in for Google Play services: a task. Every task here is finished when it is returned, so
 * listeners are called at once.
 */
public class f<T> {

    private final T result;
    private final Exception error;

    public f ( T result, Exception error ) {
        this.result = result;
        this.error = error;
    }

    public f<T> a ( b<T> listener ) {
        listener.a( this );
        return this;
    }

    public f<T> a ( d<T> listener ) {
        if ( b( ) ) {
            listener.a( result );
        }

        return this;
    }

    public boolean b ( ) {
        return error == null;
    }

    public T d ( ) {
        return result;
    }

    public Exception e ( ) {
        return error;
    }
}
