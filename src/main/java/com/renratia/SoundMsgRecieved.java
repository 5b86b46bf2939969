/*
 * Receives Parse push broadcasts and, when ParseX.boolBG is true, handles the JSON payload itself
 * instead of posting the default notification. The payload under "com.parse.Data" can play a
 * bundled raw sound, show an invitation message and refresh invitations, or show an invitation
 * confirmation. Each key is checked independently, so one push can trigger more than one of these.
 * When the flag is false, the parent class handles the push.
 */
package com.renratia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundMsgRecieved extends ParsePushBroadcastReceiver  {
	
	private Intent parseIntent;
    /**
     * Log tag used by parsePushJson.
     */
    private final String TAG = SoundMsgRecieved.class.getSimpleName();
	@Override
	protected Class<? extends Activity> getActivity(Context context, Intent intent) {
		// Leaves it to the parent class to choose which activity a tapped notification opens.
		return super.getActivity(context, intent);
	}
	
	
	@Override
	protected void onPushReceive(Context context, Intent intent) {
		if(ParseX.boolBG)
		{
	            // In this branch, a push without this extra is ignored without any notification.
	            if (intent.getExtras().containsKey("com.parse.Data")) {
	                // push notification received
	                String jsonstring = intent.getExtras().getString("com.parse.Data");
	                 
	                     try {
	                         JSONObject obj = new JSONObject(jsonstring);
	                         //To Check Msg Key in JSON data
	                         if(obj.has("voice"))
	                         {
	                        	 // getString throws JSONException when "sound" is absent, which
	                        	 // skips the invitation checks below.
	                        	 String data = obj.getString("sound");
	                        	 if(data != null){
	                        	 String[] separated = data.split("/");
	                        	 // Example: "sounds/fx/ding.mp3" splits into
	                        	 // ["sounds","fx","ding.mp3"] and gives "fx_ding.mp3"; the next
	                        	 // line strips the extension, leaving the raw resource name
	                        	 // "fx_ding".
	                        	 String mySound = separated[1] + "_" + separated[2];
	                        	 String resSound = mySound.substring(0, mySound.lastIndexOf('.'));
	                        	 Resources res = context.getResources();
	                        	 // getIdentifier returns 0 when no raw resource has that name, so
	                        	 // unknown sounds are skipped.
	                        	 int soundId = res.getIdentifier(resSound, "raw", context.getPackageName());
	                        	 if (soundId != 0) {
	                        	 MediaPlayer mp = MediaPlayer.create(context, soundId);
	                        	 mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                        		 public void onCompletion(MediaPlayer player) {
	                        			 // Every push creates its own MediaPlayer, which is
	                        			 // released here once its clip ends.
	                        			 player.release();
	                        		 }
	                        	 });
	                        	 mp.start();}}
	                         }
	                         // To Check Invitation Message
	                         if(obj.has("InvitationMsg"))
	                         {
	                        	 String msg = obj.getString("alert");
	                        	 if(msg != null)
	                        	 {
	                        		 // Shows the alert text first, then asks ParseX to reload the
	                        		 // player's invitations and runs its invitation notification
	                        		 // hook.
	                        		 ParseX.customMessageBoxInvite(msg);
	                        		 ParseX.getInvitationsOfPlayer();
	                        		 ParseX.notifGetInvitationsOfPlayer();
	                        	 }
	                         }
	                      // To Check Invitation Confirmation
	                         if(obj.has("InvitationMsgConfirm"))
	                         {
	                        	 String msg = obj.getString("alert");
	                        	 if(msg != null)
	                        	 {
	                        		 // Uses the same message box as an invitation, followed by the
	                        		 // accepted-invitation hook.
	                        		 ParseX.customMessageBoxInvite(msg);
	                        		 ParseX.notifInviteAccpted();
	                        	 }
	                         }
	                         
	                         
	                     } catch (JSONException e) {
	                         // Any JSON error, whether from parsing or from a missing key, ends
	                         // handling of this push once the trace is printed.
	                         e.printStackTrace();
	                     } 
	            }
		}
		else
		{
			// Falls back to the library's standard push handling.
			super.onPushReceive(context, intent);
		}
		
	}
	 
	    /**
	     * Parses the push notification json
	     * @param context
	     * @param json
	     */
	    private void parsePushJson(Context context, JSONObject json) {
	        try {
	            // Expects "is_background" and a nested "data" object holding "title" and
	            // "message"; a missing key goes to the catch below.
	            boolean isBackground = json.getBoolean("is_background");
	            JSONObject data = json.getJSONObject("data");
	            String title = data.getString("title");
	            String message = data.getString("message");
	 
	 
	        } catch (JSONException e) {
	            Log.e(TAG, "Push message json exception: " + e.getMessage());
	        }
	    }
	 
	 
	    private void showNotificationMessage(Context context, String title, String message, Intent intent) {
	 
	    }
}
