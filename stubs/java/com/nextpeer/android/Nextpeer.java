// Stand-in for the Nextpeer SDK (a multiplayer tournament service, not rebuilt): launch() opens a
// tournament, the live and final scores are kept, and the final score ends the tournament.
package com.nextpeer.android;

import android.content.Context;

public final class Nextpeer {

    private static NextpeerListener listener;
    private static boolean inTournament;
    public static int liveScore;
    public static int finalScore;

    public static void initialize(Context context, String gameKey, NextpeerListener nextpeerListener) {
        listener = nextpeerListener;
    }

    public static void onStart() {
    }

    public static void launch() {
        inTournament = true;
        listener.onTournamentStart(new NextpeerTournamentStartData());
    }

    public static boolean isCurrentlyInTournament() {
        return inTournament;
    }

    public static void reportScoreForCurrentTournament(int score) {
        liveScore = score;
    }

    public static void reportControlledTournamentOverWithScore(int score) {
        finalScore = score;
        inTournament = false;
        listener.onTournamentEnd(new NextpeerTournamentEndData());
    }
}
