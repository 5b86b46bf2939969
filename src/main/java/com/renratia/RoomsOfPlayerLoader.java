/*
 * First step of the rooms-of-player load. With a cached player object it clears the room name
 * lists and queries Invitation rows where that player is the invitee with status accepted, passing
 * isForXpRoom on to InvitationsAcceptedCallback. Without a player object it only shows a failure
 * toast.
 */
package com.renratia;

import android.widget.Toast;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class RoomsOfPlayerLoader implements Runnable {

    private final boolean isForXpRoom;

    RoomsOfPlayerLoader(boolean isForXpRoom) {
        this.isForXpRoom = isForXpRoom;
    }

    @Override
    public void run() {
        // First get invites of players. Those invitations which are accepted.
        if (ParseX.playerObject != null) {
            // Clearing comes before any query, so stale rooms are gone even if later steps fail or
            // find nothing.
            ParseX.clearRoomNameAndIDs();
            ParseX.roomNameAndIds.clear();

            ParseQuery<ParseObject> invitationRooms = new ParseQuery<>("Invitation");
            invitationRooms.whereEqualTo("invitee", ParseX.playerObject);
            invitationRooms.whereEqualTo("status", "accepted");
            invitationRooms.findInBackground(new InvitationsAcceptedCallback(this, isForXpRoom));
        } else {
            Toast.makeText(ParseX.activity, "Server Connection Failed, please try again later -Server error", Toast.LENGTH_SHORT).show();
        }
    }

}
