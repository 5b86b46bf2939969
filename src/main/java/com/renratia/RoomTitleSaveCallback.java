/*
 * Completion handler for a room title save from RoomTitleUpdater; a success writes one debug log
 * line tagged TAG, and a failure is ignored.
 */
package com.renratia;

import android.util.Log;

import com.parse.ParseException;
import com.parse.SaveCallback;

class RoomTitleSaveCallback implements SaveCallback {

    final RoomTitleUpdater updater;

    RoomTitleSaveCallback(RoomTitleUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            Log.d("TAG", "Room Title Successfully Deleted");
        }
    }

}
