/*
 * Applies one move to a cached match room and announces the next turn. It checks that the cached
 * room at the given index still has the expected id and appends the move to the board array in the
 * room's matchData JSON. It then writes the player's hand cards into a slice of the all-players
 * array, resets skip-turn counters, sets the room's nextTurn and saves the room in the background.
 * Along the way it refills the shared ParseX hand-card and participant lists, then pushes a
 * notification to the participant after the current player, wrapping to the first.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParsePush;

import java.util.StringTokenizer;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BoardDataUpdateTask implements Runnable {
    private final String indexText;
    private final String startText;
    private final String lastText;
    private final String roomId;
    private final String dataString;
    private final String playerHandCards;
    private final String roomParticipants;
    
    BoardDataUpdateTask(String indexText, String startText, String lastText, String roomId, String dataString, String playerHandCards, String roomParticipants) {
        super();
        this.indexText = indexText;
        this.startText = startText;
        this.lastText = lastText;
        this.roomId = roomId;
        this.dataString = dataString;
        this.playerHandCards = playerHandCards;
        this.roomParticipants = roomParticipants;
    }
    
    public void run() {
        // The index, start and end texts must be decimal integers, since parseInt throws on
        // anything else before any state is touched.
        int ind = Integer.parseInt(indexText);
        int s = Integer.parseInt(startText);
        int l = Integer.parseInt(lastText);
        
        // ind must be a valid position in ParseX.allRoomsOfPlayers; the room is read from and
        // later written back to that same index.
        ParseObject room = ParseX.allRoomsOfPlayers.get(ind);
        
        // If the cached room at that index no longer has this id, compared ignoring case, both the
        // update and the push are skipped.
        if (room.getObjectId().equalsIgnoreCase(roomId)) {
            String data = room.getString("matchData");
            try {
                JSONObject matchdata = new JSONObject(data);
                JSONArray boardDataIos = matchdata.getJSONArray("M_BOARD_DATA");
                
                // Each move is appended as one new last entry, so the board array only grows;
                // RoomRefreshFindCallback relies on this by comparing board lengths and forwarding
                // the last entry.
                boardDataIos.put(dataString);
                matchdata.put("M_BOARD_DATA", boardDataIos);
                
                //note down board updates
                ParseX.setboardDataUpdate(dataString);
                
                //fill playerHandCardsArray
                ParseX.playerHandCardsArray.clear();
                // Cards are separated by '^' and StringTokenizer drops empty tokens, so "a^^b"
                // yields two cards; the shared list is cleared first so no card from an earlier
                // move remains.
                StringTokenizer st = new StringTokenizer(playerHandCards, "^");
                while (st.hasMoreTokens()) {
                    String text = st.nextToken();
                    ParseX.playerHandCardsArray.add(text);
                }
                
                JSONArray allPlayerCardsIos = matchdata.getJSONArray("M_ALLP_DATA");
                // Positions s up to l-1 of the all-players array take the first l-s tokens, e.g.
                // s=4 and l=7 put tokens 0, 1 and 2 at positions 4, 5 and 6; fewer tokens than l-s
                // makes get throw IndexOutOfBoundsException.
                for (int i = s; i < l; i++) {
                    ParseX.setplayerCardUpdate(s, ParseX.playerHandCardsArray.get(i - s));
                    allPlayerCardsIos.put(i, ParseX.playerHandCardsArray.get(i - s));
                }
                
                //fill roomParticipantsArray
                ParseX.roomParticipantsArray.clear();
                // Participants are split on '^' the same way and replace the shared list that both
                // the skip-turn reset and the push loop below read.
                StringTokenizer stRoomP = new StringTokenizer(roomParticipants, "^");
                while (stRoomP.hasMoreTokens()) {
                    String text = stRoomP.nextToken();
                    ParseX.roomParticipantsArray.add(text);
                }
                
                JSONObject skipTurnsReset = null;
                // A present M_SKIP_TURNS value that is not a JSON object makes getJSONObject
                // throw, which aborts the update before anything is saved.
                if (matchdata.has("M_SKIP_TURNS")) {
                    skipTurnsReset = matchdata.getJSONObject("M_SKIP_TURNS");
                }
                
                // Without an existing map every participant starts at 0; with one, only the
                // current player's counter is reset and the others keep their values.
                if (skipTurnsReset == null) {
                    skipTurnsReset = new JSONObject();
                    
                    for (int i = 0; i < ParseX.roomParticipantsArray.size(); i++) {
                        String participantID = ParseX.roomParticipantsArray.get(i);
                        skipTurnsReset.put(participantID, 0);
                    }
                } else {
                    skipTurnsReset.put(ParseX.playerObject.getString("playerID"), 0);
                }
                
                matchdata.put("M_SKIP_TURNS", skipTurnsReset);
                
                int next;
                    // The stored turn is ParseX.turnG + 1, wrapped to 0 at the end: with three
                    // participants, turnG 1 stores nextTurn 2 and turnG 2 stores 0.
                    if (ParseX.turnG + 1 >= ParseX.roomParticipantsArray.size()) {
                        next = -1;
                    }
                    else {
                        next = ParseX.turnG;
                    }
                
                room.put("nextTurn", next + 1);
                
                
                for (int i = s; i < l; i++) {
                    ParseX.setplayerCardUpdate(s, ParseX.playerHandCardsArray.get(i - s));
                    allPlayerCardsIos.put(i, ParseX.playerHandCardsArray.get(i - s));
                }
                
                matchdata.put("M_ALLP_DATA", allPlayerCardsIos);
                
                String jsonString = matchdata.toString();
                
                room.put("matchData", jsonString);
                
                // The cache is replaced before the save completes, and the save callback only logs
                // failures, so the local copy can differ from the server if the save fails.
                ParseX.allRoomsOfPlayers.set(ind, room);
                room.saveInBackground(new BoardDataUpdateSaveCallback(this));
                
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The push below is sent right after the save is started, without waiting for it to
            // finish.
            boolean isDecided = false;
            int whoseNextTurn = 0;
            
            for (int i = 0; i < ParseX.roomParticipantsArray.size(); i++) {
                String participantID = ParseX.roomParticipantsArray.get(i);
                
                // Once the current player's position i is found the target is i+1; if that runs
                // past the end, setting i to -1 restarts the loop at 0, e.g. with participants A,
                // B, C and the player at C the push goes to A. If the player is not listed, no
                // push is sent.
                if (!isDecided && participantID.equalsIgnoreCase(ParseX.playerObject.getString("playerID"))) {
                    whoseNextTurn = i + 1;
                    
                    // wrap around to the first participant
                    if (whoseNextTurn >= ParseX.roomParticipantsArray.size()) {
                        whoseNextTurn = 0;
                        i = -1;
                    }
                    isDecided = true;
                } else if (isDecided && whoseNextTurn == i) {
                    ParsePush push = new ParsePush();
                    String alert;
                    
                    // The alert text is chosen by ParseX.isArabic and ends with the room title.
                    if (ParseX.isArabic) {
                        alert = " حان دورك في غرفة " + room.getString("title");
                    } else {
                        alert = " Its your turn in Room: " + room.getString("title");
                    }
                    
                    JSONObject pushObj = new JSONObject();
                    
                    try {
                        pushObj.put("alert", alert);
                        pushObj.put("badge", 0);
                        pushObj.put("turn", "turn");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    push.setData(pushObj);
                    // Each participant receives pushes on a channel named "GO" followed by
                    // AppActivity.md5 of their id.
                    push.setChannel("GO" + AppActivity.md5(participantID));
                    push.sendInBackground();
                    // Ends the loop after the single push for this move.
                    break;
                }
            }
        }
    }
}
