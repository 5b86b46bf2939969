/*
 * Once the background room delete succeeds, removes that same ParseObject from
 * ParseX.allRoomsOfPlayers, moving later rooms down one index. On failure the cache is kept and
 * the error printed.
 */
package com.renratia;

import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class RoomDeleteCallback implements DeleteCallback {

    final RoomDeleter deleter;

    private final ParseObject room;

    RoomDeleteCallback(RoomDeleter deleter, ParseObject room) {
        this.deleter = deleter;
        this.room = room;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            ParseX.allRoomsOfPlayers.remove(room);
        } else {
            e.printStackTrace();
        }
    }

}
