/*
 * Searches Google-type players other than the current one whose name contains searchText, with xp
 * at or above the floor of the caller's band. Unlike the xp-band search, it sets no upper xp bound
 * and no explicit limit.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.regex.Pattern;

class KeywordPlayersSearchTask implements Runnable{

	private final int xp;
	private final String isXp;
	private final String searchText;
	KeywordPlayersSearchTask(int xp,String isXp,String searchText){
		this.xp = xp;
		this.isXp = isXp;
		this.searchText = searchText;
	}

	@Override
	public void run() {
		// The floors follow the band search: xp 150 gives 100 and xp 40 gives 0.
		int xpMin = 0;
		if(xp >= 300){
			xpMin = 300;
		}else if(xp >= 100 && xp < 300){
			xpMin = 100;

		}else if(xp >= 50 && xp < 100){
			xpMin = 50;
		}else{
			xpMin = 0;
		}
		// An isXp of "true" drops the floor to 0.
		if(Boolean.parseBoolean(isXp)){
			xpMin = 0;}
		ParseQuery<ParseObject> queryName = new ParseQuery<ParseObject>("player");
		// searchText is matched as literal text, ignoring case.
		queryName.whereMatches("name",Pattern.quote(searchText),"i");
		queryName.whereNotEqualTo("playerID", ParseX.playerObject.getString("playerID"));
		queryName.whereGreaterThanOrEqualTo("xp", xpMin);
		queryName.whereEqualTo("type", "google");
		queryName.findInBackground(new KeywordPlayersFindCallback(this));
	}

}
