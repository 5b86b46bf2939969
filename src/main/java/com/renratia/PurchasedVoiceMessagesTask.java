/*
 * Loads the voice messages the player owns from the "sounds" field, a JSON array of strings, into
 * ParseX.purchasedVoiceMsges and posts them to the UI thread.
 */
package com.renratia;

import com.parse.ParseObject;

import org.json.JSONArray;

class PurchasedVoiceMessagesTask implements Runnable{

	@Override
	public void run() {
		String soundsString;
		ParseObject myplayer = ParseX.playerObject;
		try {
			if(myplayer!=null){

				// The list is cleared first, so a parse failure leaves it empty and posts no
				// update.
				ParseX.purchasedVoiceMsges.clear();
				soundsString = ParseX.playerObject.getString("sounds");
				JSONArray stringsArray = new JSONArray(soundsString);
				for(int i=0;i<stringsArray.length();i++){
					String msg = stringsArray.getString(i);
					ParseX.purchasedVoiceMsges.add(msg);

				}
				ParseX.activity.runOnUiThread(new PurchasedVoiceMessagesUiUpdate(this));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
