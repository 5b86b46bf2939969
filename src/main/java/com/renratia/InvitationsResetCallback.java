/*
 * Deletes in the background the Invitation rows found for a room that RoomResetter is resetting;
 * it acts on any non-null list, whatever the error argument holds.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class InvitationsResetCallback implements FindCallback<ParseObject> {

    final RoomResetter resetter;

    InvitationsResetCallback(RoomResetter resetter) {
        this.resetter = resetter;
    }

    @Override
    public void done(List<ParseObject> invitations, ParseException e) {
        if (invitations != null) {
            ParseObject.deleteAllInBackground(invitations);
        }
    }

}
