/*
 * Deletes, in the background, every Invitation found for a room that RoomDeleter is removing; an
 * error, null or empty result deletes nothing.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class InvitationDeleteFindCallback implements FindCallback<ParseObject> {

    final RoomDeleter deleter;

    InvitationDeleteFindCallback(RoomDeleter deleter) {
        this.deleter = deleter;
    }

    @Override
    public void done(List<ParseObject> invitations, ParseException e) {
        if (e == null && invitations != null && invitations.size() > 0) {
            ParseObject.deleteAllInBackground(invitations);
        }
    }

}
