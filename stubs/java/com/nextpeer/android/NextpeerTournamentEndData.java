// Stand-in for the Nextpeer SDK: an ended tournament.
package com.nextpeer.android;

public class NextpeerTournamentEndData {
}
