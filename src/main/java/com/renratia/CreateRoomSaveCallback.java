/*
 * After a new room is saved, reloads the player's room list with the same xp flag; a failed save
 * is ignored.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class CreateRoomSaveCallback implements SaveCallback {
    final CreateRoomTask owner;
    private final boolean isForXpRoom;

    CreateRoomSaveCallback(CreateRoomTask owner, boolean isForXpRoom) {
        super();
        this.owner = owner;
        this.isForXpRoom = isForXpRoom;
    }

    public void done(ParseException e) {
        if (e == null) {
            ParseX.getRoomsOfPlayer(isForXpRoom);
        }
    }
}
