/*
 * Reconciles a cached room with the copy just read from the server, using the length of the board
 * array as the change marker. Equal lengths keep the cached room and only republish its nextTurn.
 * A longer server board replaces the cache entry, publishes the server's nextTurn and forwards
 * only the newest board entry to the game through ParseX and GTMultiplayerBridge. A shorter server
 * board, a query error or an empty result changes nothing.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoomRefreshFindCallback implements FindCallback<ParseObject> {
    final RoomRefreshTask owner;
    private final JSONArray oldBoardDataIos;
    private final ParseObject oldRoom;
    private final int index;

    RoomRefreshFindCallback(RoomRefreshTask owner, JSONArray oldBoardDataIos, ParseObject oldRoom, int index) {
        super();
        this.owner = owner;
        this.oldBoardDataIos = oldBoardDataIos;
        this.oldRoom = oldRoom;
        this.index = index;
    }

    public void done(List<ParseObject> rooms, ParseException e) {
        if (e == null) {
            if (rooms != null) {
                if (rooms.size() > 0) {
                    // Every returned room is compared against the same cached index, since the
                    // query may return more than one room.
                    for(int i = 0; i < rooms.size(); i++) {
                        
                        ParseObject updatedRoom = rooms.get(i);
                        
                        if (updatedRoom != null) {
                            String updatedData = updatedRoom.getString("matchData");
                            
                            try {
                                JSONObject updatedDataObj = new JSONObject(updatedData);
                                JSONArray boardDataIosUpdated = updatedDataObj.getJSONArray("M_BOARD_DATA");
                                // Example: a cached board of 5 entries against a server board of 5
                                // means no new move; a server board of 7 means newer data, and
                                // only its last entry, index 6, is forwarded.
                                if (boardDataIosUpdated.length() == oldBoardDataIos.length()) {
                                    //no change in board data since last time
                                    ParseX.currentTurnInRoom = oldRoom.getInt("nextTurn");
                                    ParseX.setCurrentTurnInRoom(ParseX.currentTurnInRoom);

                                } else if(boardDataIosUpdated.length() >= oldBoardDataIos.length()) {
                                    //update data from cloud to local
                                    ParseX.allRoomsOfPlayers.set(index, updatedRoom);
                                    ParseObject room = ParseX.allRoomsOfPlayers.get(index);
                                    // The freshly fetched room is saved back in the background;
                                    // its callback only logs failures.
                                    room.saveInBackground(new RoomRefreshSaveCallback(this));

                                    ParseX.currentTurnInRoom = updatedRoom.getInt("nextTurn");
                                    ParseX.setCurrentTurnInRoom(ParseX.currentTurnInRoom);

                                    ParseX.setboardDataUpdate(boardDataIosUpdated.getString(boardDataIosUpdated.length() - 1));
                                    GTMultiplayerBridge.getMsg(boardDataIosUpdated.getString(boardDataIosUpdated.length() - 1), 0);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
