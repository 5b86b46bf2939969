/*
 * Merges keyword search results into ParseX.allKeywordPlayers, which grows across searches so
 * InviteTask can still find earlier matches. allPlayerNamesAndIds is rebuilt from this result
 * alone as "name|objectId" entries. The display update is posted with runOnGLThread rather than
 * runOnUiThread.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class KeywordPlayersFindCallback implements FindCallback<ParseObject>{
	
	final KeywordPlayersSearchTask outer;
	
	KeywordPlayersFindCallback(KeywordPlayersSearchTask outer){
		this.outer = outer;
	}


	@Override
	public void done(List<ParseObject> players, ParseException e) {
		if (e == null) {
			// An error or an empty result leaves both lists and the display as they were.
			if (players != null && players.size() > 0) {
				ParseX.allPlayerNamesAndIds.clear();
				
				for(int i = 0; i < players.size(); i++){
					// A player already held, matched by object id ignoring case, is not added
					// twice.
					boolean alreadyAdded = false;
					for(int x = 0;x<ParseX.allKeywordPlayers.size();x++){
						ParseObject p = ParseX.allKeywordPlayers.get(x);
						if(p.getObjectId().equalsIgnoreCase(players.get(i).getObjectId())){
							alreadyAdded = true;
							break;
						}
					}
					if(!alreadyAdded){
						ParseX.allKeywordPlayers.add(players.get(i));
					}


					String playerName = players.get(i).getString("name");
					
					String playerID = players.get(i).getObjectId();
					if(playerName!=null && playerID!=null){
						String stringParts = playerName+"|"+playerID;
						ParseX.allPlayerNamesAndIds.add(stringParts);
					}
				}
				ParseX.activity.runOnGLThread(new KeywordPlayersUiUpdate(this));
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
