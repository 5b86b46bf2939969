/*
 * Receives the results of the xp-band search and replaces the shared ParseX lists with them.
 * allPlayersArray takes the returned objects, and allPlayerNamesAndIds gets one "name|objectId"
 * entry for each player that has both. The display update is then posted to the UI thread.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class AllPlayersFindCallback implements FindCallback<ParseObject>{
	
	final AllPlayersSearchTask outer;
	
	AllPlayersFindCallback(AllPlayersSearchTask outer){
		this.outer = outer;
	}

	@Override
	public void done(List<ParseObject> players, ParseException e) {
		if (e == null) {
			// An error or an empty result leaves the previous lists and the display untouched.
			if (players != null && players.size() > 0) {
				ParseX.allPlayersArray.clear();
				ParseX.allPlayersArray = players;
				ParseX.allPlayerNamesAndIds.clear();

				for(int i = 0; i < players.size(); i++){

					String playerName = players.get(i).getString("name");
					String playerID = players.get(i).getObjectId();
					if(playerName!=null && playerID!=null){
						String stringParts = playerName+"|"+playerID;
						ParseX.allPlayerNamesAndIds.add(stringParts);
					}
				}
				ParseX.activity.runOnUiThread(new AllPlayersUiUpdate(this));
				return;
			}
			else{
				return;
			}
		}
		else{
			return;
		}
	}

}
