// Stand-in for Google Play services (sign-in service, not rebuilt): the client holds the
// account that GameHelper signed in.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {

    public Player player;
}
