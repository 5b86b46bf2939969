// Stand-in for Google Play Games services: the status code of a call that worked.
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
}
