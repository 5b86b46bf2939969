/*
 * Starts a refresh of the cached room at the given index by capturing its current board array and
 * querying the server for the room with the given id. RoomRefreshFindCallback then compares the
 * two boards.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomRefreshTask implements Runnable {
    private final int index;
    private final String roomId;

    RoomRefreshTask(int index, String roomId) {
        super();
        this.index = index;
        this.roomId = roomId;
    }

    public void run() {
        try {
            ParseObject oldRoom = ParseX.allRoomsOfPlayers.get(index);
            String oldData = oldRoom.getString("matchData");
            // A room whose match was reset has no board yet, so any board on the server is newer.
            JSONArray oldBoardDataIos = oldData == null || oldData.isEmpty() ? new JSONArray() : new JSONObject(oldData).getJSONArray("M_BOARD_DATA");
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("room");
            // whereMatches applies roomId as a regular expression rather than an exact comparison.
            query.whereMatches("objectId", roomId);
            query.findInBackground(new RoomRefreshFindCallback(this, oldBoardDataIos, oldRoom, index));
        } catch (JSONException e) {
            // Malformed cached matchData, or matchData without M_BOARD_DATA, ends here before any
            // query is sent.
            e.printStackTrace();
        }
    }
}
