// Stand-in for Amazon GameCircle leaderboards: keeps the local player's best submitted score per
// leaderboard and records which board's overlay was shown last.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    public final Map<String, Long> scores = new HashMap<>();
    public String shownLeaderboard;

    public void submitScore(String leaderboardId, long score) {
        scores.merge(leaderboardId, score, Math::max);
    }

    public void showLeaderboardOverlay(String leaderboardId) {
        shownLeaderboard = leaderboardId;
    }

    public AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String leaderboardId) {
        return new AGResponseHandle<>(new GetPlayerScoreResponse(scores.getOrDefault(leaderboardId, 0L)));
    }
}
