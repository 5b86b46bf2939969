/*
 * The game's main activity initializes Parse once per Application and hands itself to ParseX, the
 * multiplayer bridge and GTMultiplayer, then serves as their callback target. After sign-in it
 * finds or creates the player's Parse row and passes that row's values to ParseX, ending with
 * userDataReady. Room connection and real-time messages write public static fields that other
 * classes read, and game events go on to GTMultiplayerBridge. Its static helpers start other
 * activities from ParseX.activity.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.fenrefen.wildsequence.R;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.renratia.GTMultiplayerBridge;
import com.renratia.ParseX;
import com.renratia.PlayVideo;
import com.renratia.gtmultiplayer.GTMultiplayer;
import com.renratia.gtmultiplayer.GoogleMultiplayer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity: sets up Parse, ParseX and the multiplayer bridge, loads the signed-in
 * player's Parse row and keeps the state of the current real-time room.
 */
public class AppActivity extends Cocos2dxActivity implements GTMultiplayer.GTMultiplayerDelegate,
		RealTimeMessageReceivedListener, RoomUpdateListener, RoomStatusUpdateListener {

	private static final String TAG = "AppActivity";

	public static Room mRoom;
	/**
	 * This is the player's participant id in the current room, not the Games player id, and it
	 * stays empty until onRoomConnected sets it.
	 */
	public static String myID = "";
	public static HashMap<String, String> participants = new HashMap<>();
	public static boolean mPlaying;
	public static ArrayList<String> participantIDs = new ArrayList<>();
	public static HashMap<String, Boolean> syncedPlayers = new HashMap<>();
	public static boolean isMaster;
	public static boolean allSynced;
	public static int currentlyPlayerTurn;
	public static int MAX_PLAYERS = 2;
	public static int MIN_PLAYERS = 2;
	public static boolean cancelMatch;
	public static boolean playerFound;
	public static Handler handler;
	public static Runnable myRunnable;

	// Parse is set up once for the application's process.
	private static Application parseApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comparing against the current Application means a recreated activity skips a second
		// Parse.initialize, while a new Application object initializes Parse again.
		if (parseApplication != getApplication()) {
			Parse.initialize(new Parse.Configuration.Builder(this)
					.applicationId(getString(R.string.parse_app_id))
					.clientKey(getString(R.string.parse_client_key))
					.server(getString(R.string.parse_server)).build());
			parseApplication = getApplication();
		}
		ParseX.initParseX(this);
		GTMultiplayerBridge.initGTMultiplayerBridge(this);
		GTMultiplayerBridge.setMultiplayerListener(this, this, this);
		GTMultiplayer.initialize(this);
		GTMultiplayer.setDelegate(this);
		// The Handler is created in onCreate, so it is bound to the main thread's looper.
		handler = new Handler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ParseX.isBGFalse();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ParseX.isBGTrue();
	}

	/**
	 * Returns the hex MD5 of the string's bytes in the default charset. Signum 1 makes BigInteger
	 * read the digest as positive, and %032x puts back the leading zeros that BigInteger drops. A
	 * digest starting with byte 0x0a prints as 31 digits on its own and as "0a..." with the
	 * padding. Every Java platform must provide MD5, so the catch only turns the checked exception
	 * into an unchecked one.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Player getPlayer() {
		return Games.Players.getCurrentPlayer(GTMultiplayer.gamesHelper.getApiClient());
	}

	public static String getPlayerID() {
		return getPlayer().getPlayerId();
	}

	/**
	 * OpenURL, sendEmail and PlayVideo start their activities from the static ParseX.activity, so
	 * that field must be set, but no AppActivity instance is needed.
	 */
	public static void OpenURL(String url) {
		ParseX.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void sendEmail() {
		// ACTION_SENDTO with a bare mailto: URI offers only e-mail apps and leaves the recipient
		// blank.
		ParseX.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
	}

	public static void PlayVideo() {
		ParseX.activity.startActivity(new Intent(ParseX.activity, PlayVideo.class));
	}

	public static void PlayTVideo() {
		PlayVideo();
	}

	// Finds the signed-in player's row, or creates it, then hands its values to the game.
	@Override
	public void onSignInSuccess() {
		final Player player = getPlayer();
		ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseX.P_CLASS);
		query.whereEqualTo(ParseX.P_ID, player.getPlayerId());
		// A failed lookup is only logged, so playerReady, and with it userDataReady, is never
		// reached. When several rows match, only the first is used.
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> rows, ParseException e) {
				if (e != null) {
					Log.e(TAG, "player lookup failed", e);
				} else if (rows.size() > 0) {
					playerReady(rows.get(0));
				} else {
					// When no row exists, the new row is saved first and playerReady is called
					// only after the save succeeds, so the row handed on has been stored on the
					// server.
					final ParseObject row = newPlayer(player);
					row.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException saveError) {
							if (saveError == null) {
								playerReady(row);
							} else {
								Log.e(TAG, "player save failed", saveError);
							}
						}
					});
				}
			}
		});
	}

	private ParseObject newPlayer(Player player) {
		ParseObject row = new ParseObject(ParseX.P_CLASS);
		row.put(ParseX.P_ID, player.getPlayerId());
		row.put(ParseX.P_NAME, player.getDisplayName());
		// XP is stored as a number, while score and coins are strings. playerReady reads them back
		// with getInt and Integer.parseInt, so these types must stay as they are.
		row.put(ParseX.P_TYPE, "google");
		row.put(ParseX.P_UDID, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		row.put(ParseX.P_XP, 0);
		row.put(ParseX.P_SCORE, "0");
		row.put(ParseX.P_COINS, "0");
		JSONObject achievements = new JSONObject();
		try {
			// Each of the five titles starts as {"unlocked":false,"steps":0}. If two titles were
			// equal, the later one would overwrite the key and leave fewer than five entries.
			for (String title : new String[] { ParseX.xp50, ParseX.online50play, ParseX.offline50play,
					ParseX.computer10win, ParseX.online10win }) {
				achievements.put(title, new JSONObject().put("unlocked", false).put("steps", 0));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		row.put(ParseX.P_ACHIEVEMENTS, achievements.toString());
		return row;
	}

	private static void playerReady(ParseObject row) {
		ParseX.playerObject = row;
		// The push channel is "GO" followed by the 32-digit MD5 of the player id, and the same
		// string must be computed to target this player.
		ParsePush.subscribeInBackground("GO" + md5(row.getString(ParseX.P_ID)));
		// Coins and score must hold integer strings: a missing or non-numeric value makes parseInt
		// throw, which stops the method before userDataReady. Missing win or lose values read as 0
		// through getInt, as on a new row, which sets neither.
		ParseX.coins(Integer.parseInt(row.getString(ParseX.P_COINS)));
		ParseX.updatedXp(row.getInt(ParseX.P_XP));
		ParseX.updatedScore(Integer.parseInt(row.getString(ParseX.P_SCORE)));
		ParseX.updatedWinCount(row.getInt(ParseX.P_WIN));
		ParseX.updatedLoseCount(row.getInt(ParseX.P_LOSE));
		ParseX.userDataReady();
	}

	@Override
	public void multiplayerGameStarted() {
		GTMultiplayerBridge.multiplayerGameStarted();
	}

	@Override
	public void multiplayerGameEnded() {
		GTMultiplayerBridge.multiplayerGameEnded();
	}

	@Override
	public void topScoreFromLeaderBoard(int score) {
		GTMultiplayerBridge.topScoreFromLeaderBoard(score);
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			return;
		}
		mRoom = room;
		// The same Room object is shared with GoogleMultiplayer so it can track the room.
		GoogleMultiplayer.roomToTrack = room;
		// Maps the Games player id to this room's participant id.
		myID = room.getParticipantId(getPlayerID());
		participantIDs = room.getParticipantIds();
		mPlaying = true;
		playerFound = true;
		GTMultiplayerBridge.multiplayerGameStarted();
	}

	// A number is a live score sent by liveSubmitScore; anything else is a message for the game.
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		String text = new String(message.getMessageData());
		try {
			// Any text that parses as an int, such as "42" or "-7", is taken as a score. Text like
			// "move:3", or a number beyond int range like "3000000000", falls through to getMsg
			// along with the current turn value.
			GoogleMultiplayer.messageReceived(Integer.parseInt(text));
		} catch (NumberFormatException notAScore) {
			GTMultiplayerBridge.getMsg(text, currentlyPlayerTurn);
		}
	}
}
