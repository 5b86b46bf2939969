// Stand-in for Google Play Games real-time multiplayer (a multiplayer service, not rebuilt): a
// new room holds the signed-in player and stand-in opponents up to the auto-match count; each
// message sent is kept per recipient participant and reported sent.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayer {

    public interface ReliableMessageSentCallback {

        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public final Map<String, Room> rooms = new HashMap<>();
    public final Map<String, List<String>> received = new HashMap<>();
    private int lastId;

    /**
     * Connects at once with opponents up to the maximum auto-match count and ignores the minimum
     * and bit mask, while the real service reports creation first and connects once matched
     * players join.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add("p_" + client.player.getPlayerId());
        for (int i = 1; i <= config.builder.autoMatchCriteria.getInt("max_automatch_players"); i++) {
            ids.add("p_opponent" + i);
        }
        Room room = new Room("room" + (++lastId), ids);
        rooms.put(room.getRoomId(), room);
        config.builder.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId) {
        received.computeIfAbsent(recipientParticipantId, k -> new ArrayList<>()).add(new String(messageData));
        callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, ++lastId, recipientParticipantId);
        return lastId;
    }

    public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {
        if (!rooms.containsKey(roomId)) {
            return GamesStatusCodes.STATUS_REAL_TIME_ROOM_NOT_JOINED;
        }
        for (String id : rooms.get(roomId).getParticipantIds()) {
            if (!id.equals("p_" + client.player.getPlayerId())) {
                received.computeIfAbsent(id, k -> new ArrayList<>()).add(new String(messageData));
            }
        }
        return GamesStatusCodes.STATUS_OK;
    }

    /**
     * Nothing is reported to the listener, whereas the real service reports leaving the room.
     */
    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        rooms.remove(roomId);
    }
}
