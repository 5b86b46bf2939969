/*
 * Connects to GameCircle with only the leaderboard feature and passes leaderboard requests to the
 * client it gets back. initGameCircleX must store the activity before onResume starts the
 * connection. The other methods use agsClient, which stays null until onServiceReady runs, so
 * calling them earlier throws NullPointerException. A fetched player score goes back through
 * GTMultiplayer.multiplayerDelegate.
 */
package com.renratia.gtmultiplayer;

import android.app.Activity;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.leaderboards.GetPlayerScoreResponse;

import java.util.EnumSet;

/**
 * Wraps the Amazon GameCircle client for leaderboards. The client is kept once it reports ready.
 */
public class GameCircleX {

	private static Activity activity;
	private static AmazonGamesClient agsClient;

	public static void initGameCircleX(Activity activity) {
		GameCircleX.activity = activity;
	}

	public static void onResume() {
		// Runs on every resume, and each time the service reports ready the stored client is
		// replaced.
		AmazonGamesClient.initialize(activity, new AmazonGamesCallback() {
			@Override
			public void onServiceReady(AmazonGamesClient client) {
				agsClient = client;
			}
		}, EnumSet.of(AmazonGamesFeature.Leaderboards));
	}

	public static void showLeaderBoard(String LB_ID) {
		agsClient.getLeaderboardsClient().showLeaderboardOverlay(LB_ID);
	}

	public static void submitScore(String LB_ID, int score) {
		agsClient.getLeaderboardsClient().submitScore(LB_ID, score);
	}

	public static void getTopScore(String LB_ID) {
		agsClient.getLeaderboardsClient().getLocalPlayerScore(LB_ID).setCallback(new AGResponseCallback<GetPlayerScoreResponse>() {
			@Override
			public void onComplete(GetPlayerScoreResponse result) {
				// getScoreValue returns a long, and the cast keeps only its low 32 bits, so a
				// score above Integer.MAX_VALUE wraps.
				GTMultiplayer.multiplayerDelegate.topScoreFromLeaderBoard((int) result.getScoreValue());
			}
		});
	}
}
