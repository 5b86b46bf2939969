// Stand-in for Google Play Games real-time multiplayer: a room and its participants. A player's
// participant id is "p_" + the player id.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;

public class Room {

    private final String roomId;
    private final ArrayList<String> participantIds;

    public Room(String roomId, ArrayList<String> participantIds) {
        this.roomId = roomId;
        this.participantIds = participantIds;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<String> getParticipantIds() {
        return participantIds;
    }

    public String getParticipantId(String playerId) {
        return participantIds.contains("p_" + playerId) ? "p_" + playerId : null;
    }
}
