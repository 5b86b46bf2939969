/*
 * Logs the stack trace when the background save of a refreshed room fails; success needs no
 * action.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class RoomRefreshSaveCallback implements SaveCallback {
    final RoomRefreshFindCallback owner;

    RoomRefreshSaveCallback(RoomRefreshFindCallback owner) {
        super();
        this.owner = owner;
    }

    public void done(ParseException error) {
        if (error != null) error.printStackTrace();
    }
}
