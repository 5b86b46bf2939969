// Stand-in for the Nextpeer SDK: a started tournament.
package com.nextpeer.android;

public class NextpeerTournamentStartData {
}
