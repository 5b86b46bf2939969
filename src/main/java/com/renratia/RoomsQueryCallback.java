/*
 * Final step of the rooms-of-player load. For each room from InvitationsAcceptedCallback's query
 * it builds one encoded string with the owner and each invitee, using a blocking Invitation lookup
 * to mark who has accepted. Each string is appended to ParseX.roomNameAndIds, and the list is
 * handed to ParseX.setRoomNameAndIds. It only appends, relying on RoomsOfPlayerLoader having
 * cleared the list first. An empty result instead calls notifGetRoomsOfPlayer(), and an error only
 * shows a toast.
 */
package com.renratia;

import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

class RoomsQueryCallback implements FindCallback<ParseObject> {

    final InvitationsAcceptedCallback callback;

    RoomsQueryCallback(InvitationsAcceptedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(List<ParseObject> rooms, ParseException e) {
        if (e != null) {
            Toast.makeText(ParseX.activity, "null", Toast.LENGTH_SHORT).show();
        } else {
            if (rooms != null && rooms.size() > 0) {
                ParseX.allRoomsOfPlayers.clear();
                // The cache now refers to this result list, so index i here matches index i in
                // roomNameAndIds and the indexes later used by RoomDeleter, RoomResetter and
                // RoomTitleUpdater.
                ParseX.allRoomsOfPlayers = rooms;

                for (int i = 0; i < rooms.size(); i++) {

                    String roomName = rooms.get(i).getString("title");
                    String roomID = rooms.get(i).getObjectId();
                    String longString = roomName + "^" + roomID;

                    ParseObject room = rooms.get(i);
                    ParseObject tempUser = room.getParseObject("invitee1");

                    // The owner segment is added only when invitee1 is set, and the owner is
                    // always marked yes.
                    if (tempUser != null) {
                        ParseObject owner = room.getParseObject("owner");
                        if (owner != null) {
                            longString += "|";
                            String pN = owner.getString("name");
                            if (pN == null) pN = " ";
                            longString += pN;

                            String pID = owner.getString("playerID");
                            longString += "^" + pID;
                            longString += "^" + "yes";
                            String objectId = owner.getObjectId();
                            longString += "^" + objectId;

                            String pURL = owner.getString("imageURL");
                            if (pURL != null) {
                                longString += "^" + pURL;
                            }
                        }
                    }

                    ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Invitation");
                    query.whereEqualTo("room", room);
                    query.include("invitee");
                    query.include("inviter");
                    query.include("room");

                    ArrayList<ParseObject> resp = new ArrayList<ParseObject>();
                    try {
                        // find() blocks this callback's thread once per room. A failure is printed
                        // and leaves resp empty, which drops all invitee segments for that room.
                        resp.addAll(query.find());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    if (resp.size() > 0) {
                        for (int k = 1; k < 6; k++) {
                            ParseObject user = room.getParseObject("invitee" + k);
                            if (user != null) {
                                int ind = 0;
                                ParseObject invite = null;
                                // Scans the invitations for the first one whose invitee playerID
                                // equals this user's ignoring case. The do-while reads resp.get(0)
                                // before any test, which the size check above allows, and the
                                // invitee include makes that playerID readable.
                                do {
                                    if (resp.get(ind).getParseObject("invitee").getString("playerID").equalsIgnoreCase(user.getString("playerID"))) {
                                        invite = resp.get(ind);
                                    }
                                    ind++;
                                } while (ind < resp.size() && invite == null);
                                longString += "|";

                                String pN = user.getString("name");
                                if (pN == null) pN = " ";
                                longString += pN;

                                String pID = user.getString("playerID");
                                longString += "^" + pID;
                                // The mark is yes only when a matching invitation exists with
                                // status accepted; a missing match or any other status gives no.
                                if (invite != null && invite.getString("status").equalsIgnoreCase("accepted")) {
                                    longString += "^" + "yes";
                                } else {
                                    longString += "^" + "no";
                                }

                                String objectId = user.getObjectId();
                                longString += "^" + objectId;

                                String pURL = user.getString("imageURL");
                                if (pURL != null) {
                                    longString += "^" + pURL;
                                }
                            }
                        }
                    }

                    // Example: title T, id r1, owner O with playerID p0 and objectId o1, and
                    // accepted invitee1 N with playerID p1 and objectId u1, none with images, give
                    // T^r1|O^p0^yes^o1|N^p1^yes^u1.
                    ParseX.roomNameAndIds.add(longString);
                }

                if (ParseX.roomNameAndIds != null && ParseX.roomNameAndIds.size() > 0) {
                    String[] arr = new String[ParseX.roomNameAndIds.size()];
                    ParseX.roomNameAndIds.toArray(arr);

                    ParseX.setRoomNameAndIds(arr);
                }
            } else ParseX.notifGetRoomsOfPlayer();
        }
    }

}
