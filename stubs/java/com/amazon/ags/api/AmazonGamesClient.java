// Stand-in for Amazon GameCircle (a leaderboard service, not rebuilt): the client reports ready
// at once, with a leaderboards client when the features ask for it.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient {

    private static final LeaderboardsClient leaderboards = new LeaderboardsClient();
    private final boolean withLeaderboards;

    private AmazonGamesClient(boolean withLeaderboards) {
        this.withLeaderboards = withLeaderboards;
    }

    public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        callback.onServiceReady(new AmazonGamesClient(features.contains(AmazonGamesFeature.Leaderboards)));
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return withLeaderboards ? leaderboards : null;
    }
}
