// Stand-in for Google Play Games services: the status codes of its calls.
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
    public static final int STATUS_REAL_TIME_ROOM_NOT_JOINED = 7004;
}
