/*
 * Wraps Google Play Games sign-in, leaderboards and real-time messages through the GameHelper
 * stored in GTMultiplayer.gamesHelper. initGoogleMultiplayer must run first. It builds that
 * helper, attaches a listener that toasts the sign-in outcome and forwards success to the
 * delegate, and records the activity used for toasts and leaderboard screens. Showing a
 * leaderboard or fetching the top score starts a sign-in when the user is not signed in, whereas
 * submitting a score then does nothing. Real-time messages go only to the room held in
 * roomToTrack.
 */
package com.renratia.gtmultiplayer;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.example.games.basegameutils.GameHelper;

public class GoogleMultiplayer {

	private static String appid;

	private static final String TAG = "GoogleMultiPlayer";
	// Request codes for the UIs that we show with startActivityForResult:
	final static int RC_SELECT_PLAYERS = 10000;
	final static int RC_WAITING_ROOM = 10002;

	/**
	 * While this is null, sendMessegeToOtherPlayer drops every message.
	 */
	public static Room roomToTrack;

	// Room ID where the currently active game is taking place; null if we're
	// not playing.
	public String mRoomId;
	private static Activity activityReference;

	// Are we currently in a game?
	boolean mPlaying = false;

	/**
	 * Read by GTMultiplayer.startGoogleMultiplayerGame as the minimum room size.
	 */
	static final int MIN_PLAYERS = 2;

	// Initialisation call
	public static void initGoogleMultiplayer(Activity activity) {

		Log.v(TAG, "GoogleMultiplayer  -- INIT");
		// Each call replaces any earlier helper with a new one.
		GTMultiplayer.gamesHelper = new GameHelper(activity,
				GameHelper.CLIENT_GAMES);
		GTMultiplayer.gamesHelper.enableDebugLog(false);
		GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {
			@Override
			public void onSignInSucceeded() {
				Log.d(TAG, "Sign in successful.");
				Toast toast = Toast.makeText(activityReference,
						"Sign in successful", Toast.LENGTH_LONG);
				toast.show();

				// Null-checked so that sign-in still works when no delegate has been set.
				if (GTMultiplayer.multiplayerDelegate != null) {
					GTMultiplayer.multiplayerDelegate.onSignInSuccess();
				}
			}

			@Override
			public void onSignInFailed() {
				Log.d(TAG, "Sign in failed.");
				Toast toast = Toast.makeText(activityReference, "failed",
						Toast.LENGTH_LONG);
				toast.show();
			}
		};
		GTMultiplayer.gamesHelper.setup(listener);
		activityReference = activity;
	}

	/************************** LOGIN ***************************/

	public static void login() {
		GTMultiplayer.gamesHelper.beginUserInitiatedSignIn();
	}

	/*********************** SHOW LEADERBOARD ********************/

	public static void showLeaderBoard(String LB_ID) {
		if (GTMultiplayer.gamesHelper.isSignedIn()) {
			// 1221 is the request code under which the leaderboard screen's result returns to
			// activityReference.
			activityReference.startActivityForResult(Games.Leaderboards
					.getLeaderboardIntent(GTMultiplayer.gamesHelper
							.getApiClient(), LB_ID), 1221);
		} else {
			GTMultiplayer.gamesHelper.beginUserInitiatedSignIn();
		}

	}

	public static void startMultiGame() {
	}

	public static void getTopScoreFromLeaderBoard(String LB_ID) {
		if (GTMultiplayer.gamesHelper.isSignedIn()) {
			// Asynchronously loads the signed-in player's all-time public score.
			Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
					GTMultiplayer.gamesHelper.getApiClient(), LB_ID,
					LeaderboardVariant.TIME_SPAN_ALL_TIME,
					LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
					new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
						// The raw score is a long and is cast to int, so values beyond the int
						// range are truncated.
						@Override
						public void onResult(Leaderboards.LoadPlayerScoreResult result) {
							// No score on the board yet counts as 0.
							GTMultiplayer.multiplayerDelegate.topScoreFromLeaderBoard(result.getScore() == null ? 0
									: (int) result.getScore().getRawScore());
						}
					});
		} else {
			GTMultiplayer.gamesHelper.beginUserInitiatedSignIn();
		}
	}

	/************************ Submit Score ****************************/

	public static void submitScore(String LB_ID, int score) {
		if (GTMultiplayer.gamesHelper.isSignedIn()) {

			// Submitted without a result callback; when the user is not signed in, nothing is
			// sent.
			Games.Leaderboards.submitScore(
					GTMultiplayer.gamesHelper.getApiClient(), LB_ID, score);

		}
	}

	//
	// NATIVES HOOKS
	//

	public static native void startMultiplayerGame();

	/**
	 * Implemented in native code, which receives the incoming value.
	 */
	public static native void messageReceived(int value);

	public static native void getTopScoreResponse(int score);

	public static void sendMessegeToOtherPlayer(String msg) {
		if (roomToTrack != null) {
			// The bytes use the platform's default charset, and unreliable delivery means messages
			// can be lost or arrive out of order.
			Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(
					GTMultiplayer.gamesHelper.getApiClient(), msg.getBytes(),
					roomToTrack.getRoomId());
		}
	}

	public static void leaveRoom() {
	}

}
