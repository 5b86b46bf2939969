// Stand-in for Google Play Games services (sign-in, leaderboard and multiplayer service, not
// rebuilt): the entry points that the game's code calls.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {

    public static final PlayersApi Players = new PlayersApi();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    public static class PlayersApi {

        /** The account that the client signed in, or null. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.player;
        }
    }
}
