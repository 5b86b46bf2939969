package com.renratia.gtmultiplayer;

import com.nextpeer.android.Nextpeer;
import com.nextpeer.android.NextpeerListener;
import com.nextpeer.android.NextpeerTournamentEndData;
import com.nextpeer.android.NextpeerTournamentStartData;

public class NextPeerX {

	/**
	 * multiplayerDelegate must be set before a tournament starts, because it is dereferenced
	 * without a check.
	 */
	private static NextpeerListener _nextpeerListener = new NextpeerListener() {
		@Override
		public void onTournamentStart(NextpeerTournamentStartData startData) {
			GTMultiplayer.multiplayerDelegate.multiplayerGameStarted();

		}

		@Override
		public void onTournamentEnd(NextpeerTournamentEndData endData) {
			GTMultiplayer.multiplayerDelegate.multiplayerGameEnded();
		}
	};

	public static void initializeNextPeer() {

		Nextpeer.initialize(GTMultiplayer.activity, GTMultiplayer.nextPeer_ID,
				_nextpeerListener);
		// onStart is called immediately after initialize.
		Nextpeer.onStart();
	}

	// Launch The NEXTPEER if No Tournament Running
	public static void launchNextPeerDashboard() {
		// To launch the default Nextpeer dashboard screen
		Nextpeer.launch();
	}

	// Submit Score to Nextpeer during Running Game
	public static void submitScoreToNextPeer(int score) {
		// Check if there is a running tournament
		if (Nextpeer.isCurrentlyInTournament()) {
			// Outside a tournament, the score is discarded.
			Nextpeer.reportScoreForCurrentTournament(score);
		}
	}

	// Submit Score to Game and Close Game
	public static void submitSCoreGameOverNextPeer(int score) {
		// Check if there is a running tournament
		if (Nextpeer.isCurrentlyInTournament()) {
			// Reports the final score and ends the controlled tournament. Without a running
			// tournament it does nothing.
			Nextpeer.reportControlledTournamentOverWithScore(score);
		}
	}
}
