package com.renratia;

import com.parse.DeleteCallback;
import com.parse.ParseException;

class RoomDeleteCallback implements DeleteCallback {

    final RoomDeleter deleter;

    private final int index;

    RoomDeleteCallback(RoomDeleter deleter, int index) {
        this.deleter = deleter;
        this.index = index;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            // Removed from the cache only after the server delete succeeds. Later entries shift
            // down by one.
            ParseX.allRoomsOfPlayers.remove(index);
        } else {
            e.printStackTrace();
        }
    }

}
