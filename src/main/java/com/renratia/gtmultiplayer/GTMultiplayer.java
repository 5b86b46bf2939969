/*
 * Static facade that routes game-service calls to one backend, chosen by the kSDKs value passed to
 * authenticate. authenticate stores that choice in currentSdk, and every later dispatcher switches
 * on it. authenticate must therefore run first, because a switch on a null enum throws
 * NullPointerException. initialize must run before authenticate, since the Google and GameCircle
 * logins read the static activity. Leaderboard ids and nextPeer_ID are public static strings that
 * callers fill in, and backend events reach the game through multiplayerDelegate.
 */
package com.renratia.gtmultiplayer;

import android.app.Activity;
import android.util.Log;

import com.google.example.games.basegameutils.GameHelper;
import com.renratia.GTMultiplayerBridge;

import java.lang.ref.WeakReference;

public class GTMultiplayer {

	/**
	 * No switch here has a GT_GAMECENTER case, so that value falls to default and does nothing.
	 */
	public enum kSDKs {
		GT_NEXTPEER, GT_GAMECENTER, GT_GOOGLE, GT_GAMECIRCLE,
	}

	public static Activity activity;
	static kSDKs currentSdk;
	private static final String TAG = "GTMultiplayer";
	/**
	 * Created by GoogleMultiplayer.initGoogleMultiplayer; GoogleMultiplayer reads it for sign-in
	 * state and the API client.
	 */
	public static GameHelper gamesHelper;
	private static WeakReference<Activity> s_activity;
	public static GTMultiplayerDelegate multiplayerDelegate;

	public interface GTMultiplayerDelegate {

		// ABOUT NEXT PEER
		void multiplayerGameStarted();

		void multiplayerGameEnded();

		// ABOUT GAME CIRCLE EVENTS
		// NONE

		// ABOUT GOOGLE MULTIPLAYER EVENTS
		void onSignInSuccess();

		// ABOUT GOOGLE,GAME CIRCLE AND NEXTPEER LEADERBOARDS
		void topScoreFromLeaderBoard(int score);

	}

	// Setting delegate
	public static void setDelegate(GTMultiplayer.GTMultiplayerDelegate delegate) {
		// Can be replaced at any time; callbacks use whichever delegate is set when they fire.
		multiplayerDelegate = delegate;
	}

	// Initializing android context
	public static void initialize(Activity activity) {
		Log.v(TAG, "GTMultiplayer  -- INIT");
		s_activity = new WeakReference<Activity>(activity);
		GTMultiplayer.activity = activity;
	}

	//
	// GTMULTIPLAYER SDK METHODS
	//

	public static void authenticate(kSDKs sdk) {
		currentSdk = sdk;
		switch (currentSdk) {
		case GT_NEXTPEER:
			initializeNextPeer();
			break;
		case GT_GOOGLE:
			loginGoogleMultiplayer();
			break;
		case GT_GAMECIRCLE:
			loginAmazonGameCircle();
			break;
		default:
			break;
		}
	}

	public static void startMultiplayer() {
		switch (currentSdk) {
		case GT_NEXTPEER:
			launchNextPeerDashboard();
			break;
		case GT_GOOGLE:
			startGoogleMultiplayerGame();
			break;
		case GT_GAMECIRCLE:
			// For GT_GAMECIRCLE, starting multiplayer repeats the login steps.
			loginAmazonGameCircle();
			break;
		default:
			break;
		}
	}

	public static void submitScore(int val) {
		switch (currentSdk) {
		case GT_NEXTPEER:
			// Reports a final score that ends the Nextpeer tournament, whereas liveSubmitScore
			// only reports progress.
			submitSCoreGameOverNextPeer(val);
			break;
		case GT_GOOGLE:
			submitScoreToGoogleLeaderBoard(val);
			break;
		case GT_GAMECIRCLE:
			submitScoreToAmazonLeaderBoard(val);
			break;
		default:
			break;
		}
	}

	public static void liveSubmitScore(int val) {

		switch (currentSdk) {
		case GT_NEXTPEER:
			submitScoreToNextPeer(val);
			break;
		case GT_GOOGLE:
			// The live score goes to the other room players as decimal text, for example 1500
			// becomes "1500"; GT_GAMECIRCLE has no live path.
			googleSendMessageToOtherPlayer(String.valueOf(val));
			break;
		default:
			break;
		}

	}

	public static void showLeaderBoard() {
		switch (currentSdk) {
		case GT_NEXTPEER:
			launchNextPeerDashboard();
			break;
		case GT_GOOGLE:
			showGoogleLeaderBoard();
			break;
		case GT_GAMECIRCLE:
			showAmazonGameCircleLeaderBoard();
			break;
		default:
			break;
		}
	}

	public static void getTopScoreFromLeaderBoard() {
		switch (currentSdk) {
		case GT_NEXTPEER:
			// Nextpeer has no top-score lookup, so the delegate receives nothing.
			break;
		case GT_GOOGLE:
			getTopScoreFromGoogleLeaderBoard();
			break;
		case GT_GAMECIRCLE:
			getTopScoreAmazonGameCircleLeaderBoard();
			break;
		default:
			break;
		}
	}

	//
	// NEXT PEER METHODS
	//
	public static String nextPeer_ID;

	// NEXT PEER INT
	public static void initializeNextPeer() {
		NextPeerX.initializeNextPeer();
	}

	// NEXT PEER LAUNCH LEADER BOARD
	public static void launchNextPeerDashboard() {
		NextPeerX.launchNextPeerDashboard();
	}

	public static void submitScoreToNextPeer(int score) {

		NextPeerX.submitScoreToNextPeer(score);

	}

	// Submit Score to Game and Close Game
	public static void submitSCoreGameOverNextPeer(int score) {
		NextPeerX.submitSCoreGameOverNextPeer(score);
	}

	//
	// GOOGLE MULTIPLAYER METHODS
	//

	public static String google_LBID;

	public static void loginGoogleMultiplayer() {
		// Each login builds a fresh GameHelper and then starts a user-initiated sign-in.
		GoogleMultiplayer.initGoogleMultiplayer(activity);
		GoogleMultiplayer.login();
	}

	public static void startGoogleMultiplayerGame() {
		// Passes GoogleMultiplayer.MIN_PLAYERS, which is 2, to the bridge.
		GTMultiplayerBridge.startMultiplayerReal(GoogleMultiplayer.MIN_PLAYERS);
	}

	public static void showGoogleLeaderBoard() {
		GoogleMultiplayer.showLeaderBoard(google_LBID);
	}

	public static void getTopScoreFromGoogleLeaderBoard() {
		GoogleMultiplayer.getTopScoreFromLeaderBoard(google_LBID);
	}

	public static void submitScoreToGoogleLeaderBoard(int score) {
		GoogleMultiplayer.submitScore(google_LBID, score);
	}

	public static void googleLeaveRoom() {
	}

	public static void googleSendMessageToOtherPlayer(String msg) {
		GoogleMultiplayer.sendMessegeToOtherPlayer(msg);
	}

	//
	// AMAZON GAME CIRCLE METHODS
	//
	public static String gameCircle_LBID;

	public static void loginAmazonGameCircle() {
		// Initializes GameCircleX with the stored activity, then calls its onResume.
		GameCircleX.initGameCircleX(activity);
		GameCircleX.onResume();
	}

	public static void showAmazonGameCircleLeaderBoard() {
		GameCircleX.showLeaderBoard(gameCircle_LBID);
	}

	public static void submitScoreToAmazonLeaderBoard(int score) {
		GameCircleX.submitScore(gameCircle_LBID, score);
	}

	public static void getTopScoreAmazonGameCircleLeaderBoard() {
		GameCircleX.getTopScore(gameCircle_LBID);
	}
}
