// Stand-in for the Nextpeer SDK: told when a tournament starts and ends.
package com.nextpeer.android;

public interface NextpeerListener {

    void onTournamentStart(NextpeerTournamentStartData startData);

    void onTournamentEnd(NextpeerTournamentEndData endData);
}
