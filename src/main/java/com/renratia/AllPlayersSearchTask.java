/*
 * Finds up to 100 other Google-type players whose xp falls in the same band as the given xp, for
 * listing as possible invitees.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class AllPlayersSearchTask implements Runnable{

	private final int xp;
	private final String isXp;
	AllPlayersSearchTask(int xp,String isXp){
		this.xp = xp;
		this.isXp = isXp;
	}

	@Override
	public void run() {
		// Bands are half-open: [0,50), [50,100), [100,300) and [300,10000); xp 150 searches 100 up
		// to 299.
		int xpMin = 0;
		int xpMax = 0;
		if(xp >= 300){
			xpMin = 300;
			xpMax = 10000;
		}else if(xp >= 100 && xp < 300){
			xpMin = 100;
			xpMax = 300;
		}else if(xp >= 50 && xp < 100){
			xpMin = 50;
			xpMax = 100;
		}else{
			xpMin = 0;
			xpMax = 50;
		}
		// An isXp of "true", in any letter case, forces the lowest band regardless of xp.
		if(Boolean.parseBoolean(isXp)){
			xpMin = 0;
			xpMax = 50;
		}


		ParseQuery<ParseObject> queryName = new ParseQuery<ParseObject>("player");
		queryName.setLimit(100);
		queryName.whereNotEqualTo("playerID", ParseX.playerObject.getString("playerID"));
		queryName.whereGreaterThanOrEqualTo("xp", xpMin);
		queryName.whereLessThan("xp", xpMax);
		queryName.whereEqualTo("type", "google");
		queryName.findInBackground(new AllPlayersFindCallback(this));
	}

}
