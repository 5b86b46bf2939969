// Stand-in for Google Play Games real-time multiplayer: the room status listener; the stand-in
// reports no status changes.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomStatusUpdateListener {
}
