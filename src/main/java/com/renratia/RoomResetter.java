/*
 * Resets a cached room for reuse. When the room at index in ParseX.allRoomsOfPlayers has an
 * objectId equal to roomID ignoring case, it blanks matchID, matchData and the invitees1 to
 * invitees5 fields locally. It then starts an Invitation lookup whose results
 * InvitationsResetCallback deletes, and saves the room in the background.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class RoomResetter implements Runnable {

    private final int index;
    private final String roomID;

    RoomResetter(int index, String roomID) {
        this.index = index;
        this.roomID = roomID;
    }

    @Override
    public void run() {
        // Clear the match fields and delete the room's invitations.
        if (ParseX.allRoomsOfPlayers.size() > 0) {
            ParseObject room = ParseX.allRoomsOfPlayers.get(index);

            if (room.getObjectId().equalsIgnoreCase(roomID)) {
                room.put("matchID", "");
                room.put("matchData", "");

                for (int i = 1; i < 6; i++)
                    room.put("invitees" + i, "");

                ParseQuery<ParseObject> invitationRooms = new ParseQuery<ParseObject>("Invitation");
                invitationRooms.whereEqualTo("room", room);
                invitationRooms.findInBackground(new InvitationsResetCallback(this));

                // The save has no callback and runs independently of the invitation lookup, so
                // neither waits for the other and save failures go unreported.
                room.saveInBackground();

                ParseX.allRoomsOfPlayers.set(index, room);
            }
        }
    }

}
