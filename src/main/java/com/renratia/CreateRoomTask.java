/*
 * Creates a new room owned by the current player and saves it in the background, after which
 * CreateRoomSaveCallback reloads the room list.
 */
package com.renratia;

import com.parse.ParseObject;

import org.cocos2dx.cpp.AppActivity;

class CreateRoomTask implements Runnable {
    private final String roomName;
    private final boolean isForXpRoom;

    CreateRoomTask(String roomName, boolean isForXpRoom) {
        super();
        this.roomName = roomName;
        this.isForXpRoom = isForXpRoom;
    }

    public void run() {
        // A null name creates nothing.
        if (roomName != null) {
            ParseObject room = new ParseObject("room");
            room.put("owner", ParseX.playerObject);
            room.put("title", roomName);
            // XP rooms are stored with type "xp", all others with "pr"; the turn count starts at
            // 0.
            room.put("type", isForXpRoom ? "xp" : "pr");
            room.put("turnsCount", 0);
            room.put("gplayID", AppActivity.getPlayerID());
            // nextTurn is one past ParseX.turn, e.g. turn 0 stores 1.
            room.put("nextTurn", ParseX.turn + 1);
            room.saveInBackground(new CreateRoomSaveCallback(this, isForXpRoom));
        }
    }

}
