/*
 * Deletes a cached room along with its invitations. If the room at index in
 * ParseX.allRoomsOfPlayers has an objectId equal to roomID ignoring case, it starts an Invitation
 * lookup whose results InvitationDeleteFindCallback deletes. Without waiting, it also starts the
 * room's own delete, handled by RoomDeleteCallback.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class RoomDeleter implements Runnable {

    private final int index;
    private final String roomID;

    RoomDeleter(int index, String roomID) {
        this.index = index;
        this.roomID = roomID;
    }

    @Override
    public void run() {
        // First, deleting all Invitations corresponding to this ParseObject.
        if (ParseX.allRoomsOfPlayers.size() > 0) {
            ParseObject room = ParseX.allRoomsOfPlayers.get(index);

            // A mismatch, such as after a reload or a delete has shifted the list, makes the call
            // do nothing.
            if (room.getObjectId().equalsIgnoreCase(roomID)) {
                ParseQuery<ParseObject> invitationRoom = new ParseQuery<ParseObject>("Invitation");
                invitationRoom.whereEqualTo("room", room);
                invitationRoom.findInBackground(new InvitationDeleteFindCallback(this));

                // Now deleting the room.
                room.deleteInBackground(new RoomDeleteCallback(this, room));
            }
        }
    }

}
