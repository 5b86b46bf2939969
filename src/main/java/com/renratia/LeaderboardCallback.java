/*
 * Turns one page of leaderboard players into name|xp|playerID|image strings appended to
 * ParseX.leaderboardPlayersData and pushes the whole list to setLeaderboardPlayersData. Every
 * outcome ends with hideLoading().
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class LeaderboardCallback implements FindCallback<ParseObject> {

    final LeaderboardLoader loader;

    LeaderboardCallback(LeaderboardLoader loader) {
        this.loader = loader;
    }

    @Override
    public void done(List<ParseObject> players, ParseException error) {

        if (error == null && players.size() > 0) {
            for (int i = 0; i < players.size(); i++) {
                String name = players.get(i).getString("name");
                String xp = players.get(i).getInt("xp") + "";
                String image = players.get(i).getString("imageURL");
                String pID = players.get(i).getString("playerID");

                // Players with a null or empty name are skipped. For example, N with 120 xp,
                // playerID p1 and no image yields N|120|p1| followed by one space.
                if (name != null && !name.equalsIgnoreCase("") && xp != null && !xp.equalsIgnoreCase("")) {
                    if (image == null || image.equalsIgnoreCase("")) image = " ";

                    ParseX.leaderboardPlayersData.add(name + "|" + xp + "|" + pID + "|" + image);
                }
            }

            // The list is appended to and not cleared here, so entries from earlier calls are also
            // in the array.
            String[] arr = new String[ParseX.leaderboardPlayersData.size()];
            ParseX.leaderboardPlayersData.toArray(arr);
            ParseX.setLeaderboardPlayersData(arr);
        }

        ParseX.hideLoading();
    }

}
