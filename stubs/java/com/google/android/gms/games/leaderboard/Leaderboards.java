// Stand-in for Google Play Games leaderboards: keeps each player's best submitted score per
// leaderboard (one all-time public variant) and answers the current player's.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public final Map<String, Map<String, Long>> scores = new HashMap<>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Always keeps the larger score per player, whereas real Play Games leaderboards can be
        // set so that smaller scores rank better.
        scores.computeIfAbsent(leaderboardId, k -> new HashMap<>()).merge(client.player.getPlayerId(), score, Math::max);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    /**
     * The span and collection are ignored here, unlike the real service, which loads the requested
     * variant.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int collection) {
        Long score = scores.getOrDefault(leaderboardId, new HashMap<>()).get(client.player.getPlayerId());
        return new PendingResult<>(new LoadPlayerScoreResult(score == null ? null : new LeaderboardScore(score)));
    }

    public static class LoadPlayerScoreResult {

        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        /** Null when the player has no score on the board. */
        public LeaderboardScore getScore() {
            return score;
        }
    }

    public static class LeaderboardScore {

        private final long rawScore;

        LeaderboardScore(long rawScore) {
            this.rawScore = rawScore;
        }

        public long getRawScore() {
            return rawScore;
        }
    }
}
