// Stand-in for Amazon GameCircle: the local player's score on a leaderboard.
package com.amazon.ags.api.leaderboards;

public class GetPlayerScoreResponse {

    private final long scoreValue;

    GetPlayerScoreResponse(long scoreValue) {
        this.scoreValue = scoreValue;
    }

    public long getScoreValue() {
        return scoreValue;
    }
}
