/*
 * Starts a match once the room's invitations have been found. For the cached room at the index
 * with the expected id, it decides whether this device is the master and which turn it plays,
 * deleting canceled or pending invitations on the way. It then builds the initial matchData JSON
 * from three delimited strings, marks the room as started, writes it back to the cache and saves
 * it. A failed or empty first query and a failed invitation lookup report that the match was not
 * created.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MatchStartFindCallback implements FindCallback<ParseObject> {
    private final int index;
    private final String roomId;
    private final String boardData;
    private final String allPlayerCards;
    private final String removeFullHandCards;
    
    MatchStartFindCallback(int index, String roomId, String boardData, String allPlayerCards, String removeFullHandCards) {
        super();
        this.index = index;
        this.roomId = roomId;
        this.boardData = boardData;
        this.allPlayerCards = allPlayerCards;
        this.removeFullHandCards = removeFullHandCards;
    }
    
    @Override
    public void done(List<ParseObject> invites, ParseException e) {
        // Nothing is done unless the query succeeded with at least one result; otherwise the else
        // branch reports the failure.
        if (e == null && invites.size() > 0) {
            ParseObject room = ParseX.allRoomsOfPlayers.get(index);
            
            // fetchInBackground returns at once, so the checks below read the fields already held
            // by this object, not freshly fetched ones.
            room.fetchInBackground();
            if (room.getObjectId().equalsIgnoreCase(roomId)) {
                ParseObject roomOwner = room.getParseObject("owner");
                
                // The room owner always plays first: master with turn 0.
                if (roomOwner.getObjectId().equalsIgnoreCase(ParseX.playerObject.getObjectId())) {
                    GTMultiplayerBridge.setMaster();
                    GTMultiplayerBridge.setMyTurn(0);
                }
                
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Invitation");
                query.include("invitee");
                query.include("inviter");
                query.include("room");
                query.whereEqualTo("room", room);
                ArrayList<ParseObject> resp = new ArrayList<ParseObject>();
                
                try {
                    // query.find() blocks this thread until the server answers; a failure reports
                    // the match as not created and stops before any data is built.
                    resp.addAll(query.find());
                    int  actualTurn = 0;
                    // Slots invitee1 to invitee5 are scanned in order, and empty slots are skipped
                    // without using a turn.
                    for (int i = 0; i < 5; i++) {
                        String inviteNumber = Integer.toString(i + 1);
                        ParseObject invitee = room.getParseObject("invitee" + inviteNumber);
                        
                        if (invitee != null) {
                            int ind = 0;
                            ParseObject invite = null;
                            
                            // Linear search for the first invitation whose invitee has the same
                            // objectId as this slot's invitee.
                            while (ind < resp.size() && invite == null) {
                                if (resp.get(ind) != null) {
                                    if (resp.get(ind).getParseObject("invitee").getObjectId().equalsIgnoreCase(invitee.getObjectId())) {
                                        invite = resp.get(ind);
                                    }
                                }
                                ind++;
                            }
                            
                            String statusInvite = invite != null ? invite.getString("status") : null;
                            
                            // Canceled or pending invitations are deleted and take no turn; any
                            // other slot, including one with no matching invitation, takes the
                            // next turn number. Example: invitee1 pending, invitee2 accepted and
                            // invitee3 the current player makes invitee2 count as turn 1 and the
                            // current player get setMyTurn(2).
                            if (invite != null && (statusInvite.equalsIgnoreCase("canceled") || statusInvite.equalsIgnoreCase("pending"))) {
                                invite.deleteInBackground(new MatchDeleteCallback(this));
                            } else {
                                actualTurn++;
                                if (invitee.getObjectId().equalsIgnoreCase(ParseX.playerObject.getObjectId())) {
                                    GTMultiplayerBridge.setMasterFalse();
                                    GTMultiplayerBridge.setMyTurn(actualTurn);
                                    // Scanning stops at the current player's own slot, so later
                                    // slots are neither counted nor cleaned up.
                                    break;
                                }
                            }
                        }
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                    ParseX.notifMatchNotCreated();
                    return;
                }
                
                ParseX.settotalPlayersInRoom();
                
                try {
                    JSONObject matchData = new JSONObject();
                    JSONArray boardDataIos = new JSONArray();
                    
                    
                    // Board and all-players cards are '^'-separated while removed cards use ',';
                    // each list becomes a JSON array of strings under its own key.
                    StringTokenizer st = new StringTokenizer(boardData, "^");
                    while (st.hasMoreTokens()) {
                        String card = st.nextToken();
                        boardDataIos.put(card);
                    }
                    matchData.put("M_BOARD_DATA", boardDataIos);
                    
                    JSONArray allPlayerCardsIos = new JSONArray();
                    StringTokenizer stP = new StringTokenizer(allPlayerCards, "^");
                    while (stP.hasMoreTokens()) {
                        String card = stP.nextToken();
                        allPlayerCardsIos.put(card);
                    }
                    matchData.put("M_ALLP_DATA", allPlayerCardsIos);
                    
                    JSONArray removerdFullHandCardsIos = new JSONArray();
                    StringTokenizer stR = new StringTokenizer(removeFullHandCards, ",");
                    while (stR.hasMoreTokens()) {
                        String card = stR.nextToken();
                        removerdFullHandCardsIos.put(card);
                    }
                    matchData.put("M_REMOVED_CARDS", removerdFullHandCardsIos);
                    
                    String jsonString = matchData.toString();
                    // The fresh matchData has no M_SKIP_TURNS; BoardDataUpdateTask creates that
                    // map on the first move.
                    room.put("isMatchStarted", 1);
                    room.put("matchData", jsonString);
                    
                    // The cache entry is replaced before the save finishes, so later tasks using
                    // this index see the started match immediately.
                    ParseX.allRoomsOfPlayers.set(this.index, room);
                    
                    if (matchData != null) {
                        ParseX.isMatchExist();
                    }
                    
                    room.saveInBackground(new MatchSaveCallback(this));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            ParseX.notifMatchNotCreated();
        }
    }
}
