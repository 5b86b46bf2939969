// Stand-in for the Google Play Games sign-in helper (a sign-in service, not rebuilt): signs in
// the account named by the system properties games.playerId and games.playerName (defaults
// "g1001" and "Player"); an empty games.playerId fails the sign-in.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

public class GameHelper {

    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {

        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.player != null;
    }

    public void beginUserInitiatedSignIn() {
        String id = System.getProperty("games.playerId", "g1001");
        if (id.isEmpty()) {
            listener.onSignInFailed();
            return;
        }
        client.player = new Player(id, System.getProperty("games.playerName", "Player"));
        listener.onSignInSucceeded();
    }
}
