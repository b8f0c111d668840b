package com.google.android.gms.games.e;

/**
 * Stand-in for Google Play services: a change of a saved game's metadata, made by its builder g.a.
 */
public class g {

    public final Long playedTime;

    private g ( Long playedTime ) {
        this.playedTime = playedTime;
    }

    public static class a {

        private Long playedTime;

        public a a ( long playedTime ) {
            this.playedTime = playedTime;
            return this;
        }

        public g a ( ) {
            return new g( playedTime );
        }
    }
}
