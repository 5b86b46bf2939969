/*
 * Renames a cached room. If the room at index in ParseX.allRoomsOfPlayers has an objectId equal to
 * roomID ignoring case, its title is set on the cached object at once, so later reads see the new
 * name. It is then saved in the background with RoomTitleSaveCallback.
 */
package com.renratia;

import com.parse.ParseObject;

class RoomTitleUpdater implements Runnable {

    private final int index;
    private final String roomID;
    private final String updatedName;

    RoomTitleUpdater(int index, String roomID, String updatedName) {
        this.index = index;
        this.roomID = roomID;
        this.updatedName = updatedName;
    }

    @Override
    public void run() {
        if (ParseX.allRoomsOfPlayers.size() > 0) {
            ParseObject room = ParseX.allRoomsOfPlayers.get(index);

            if (room.getObjectId().equalsIgnoreCase(roomID)) {
                // Update Title here.
                room.put("title", updatedName);
                ParseX.allRoomsOfPlayers.set(index, room);
                room.saveInBackground(new RoomTitleSaveCallback(this));
            }
        }
    }

}
