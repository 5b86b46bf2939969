/*
 * Queries Invitation rows with status pending whose invitee is ParseX.playerObject, including the
 * invitee, inviter and room pointers the callback reads, and passes them to
 * InvitationsLoadCallback; with no cached player it does nothing.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class InvitationsLoader implements Runnable {

    @Override
    public void run() {
        if (ParseX.playerObject != null) {
            // get invitations
            ParseQuery<ParseObject> query = new ParseQuery<>("Invitation");
            query.whereEqualTo("invitee", ParseX.playerObject);
            query.whereEqualTo("status", "pending");
            query.include("invitee");
            query.include("inviter");
            query.include("room");

            query.findInBackground(new InvitationsLoadCallback(this));
        }
    }

}
