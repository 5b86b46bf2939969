/*
 * Turns the room query result built by AllRoomsLoader into ParseX's room caches. On a non-empty,
 * error-free result it replaces allRoomsOfPlayers, rebuilds roomNameAndIds with one encoded string
 * per room, and then calls notifGetRoomsOfPlayer(). In every other case nothing changes.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class AllRoomsCallback implements FindCallback<ParseObject> {

    final AllRoomsLoader loader;

    AllRoomsCallback(AllRoomsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void done(List<ParseObject> rooms, ParseException e) {
        if (e == null) {
            if (rooms != null && rooms.size() > 0) {
                ParseX.allRoomsOfPlayers.clear();
                // The cache now refers to this result list itself, so the index-based edits in
                // RoomDeleter, RoomResetter and RoomTitleUpdater act on rooms in this order.
                ParseX.allRoomsOfPlayers = rooms;
                ParseX.roomNameAndIds.clear();

                for (int i = 0; i < rooms.size(); i++) {

                    String roomName = rooms.get(i).getString("title");
                    String roomID = rooms.get(i).getObjectId();
                    // The encoding is title^objectId, then for each present invitee1..invitee5 a
                    // |name^playerID segment, with ^imageURL added when set. For example, title T,
                    // id r1 and only invitee2 named N with playerID p2 give T^r1|N^p2.
                    String longString = roomName + "^" + roomID;

                    ParseObject room = rooms.get(i);
                    for (int k = 1; k < 6; k++) {
                        ParseObject user = room.getParseObject("invitee" + k);
                        if (user != null) {
                            longString += "|";

                            String pN = user.getString("name");
                            if (pN == null) pN = " ";
                            longString += pN;

                            String pID = user.getString("playerID");
                            longString += "^" + pID;

                            String pURL = user.getString("imageURL");
                            if (pURL != null) {
                                longString += "^" + pURL;
                            }
                        }
                    }
                    ParseX.roomNameAndIds.add(longString);
                }

                ParseX.notifGetRoomsOfPlayer();
            }
        }
    }

}
