/*
 * Requests one leaderboard page: players of type google ordered by xp descending, at most max
 * rows, after skipping ParseX.getSkipCount() rows, with results handled by LeaderboardCallback.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class LeaderboardLoader implements Runnable {

    private final int max;

    LeaderboardLoader(int max) {
        this.max = max;
    }

    @Override
    public void run() {
        // Get leaderboard players, highest xp first.
        ParseQuery<ParseObject> query = new ParseQuery<>("player");
        query.whereEqualTo("type", "google");
        query.orderByDescending("xp");
        query.setLimit(max);
        query.setSkip(ParseX.getSkipCount());
        query.findInBackground(new LeaderboardCallback(this));
    }

}
