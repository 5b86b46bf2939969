package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

class AllRoomsLoader implements Runnable {

    @Override
    public void run() {
        // Rooms query like the rooms-of-player lookup, but using allRoomsOfPlayers
        ParseQuery<ParseObject> mquery = new ParseQuery<ParseObject>("room");
        // Ids of the rooms from the earlier lookup. Unlike the player lookup, no room type filter
        // is applied.
        List<String> roomIds = new ArrayList<String>();
        for (ParseObject room : ParseX.allRoomsOfPlayers)
            roomIds.add(room.getObjectId());
        mquery.whereContainedIn("objectId", roomIds);

        ParseQuery<ParseObject> rquery = new ParseQuery<ParseObject>("room");
        rquery.whereMatches("gplayID", AppActivity.getPlayerID(), "i");

        List<ParseQuery<ParseObject>> quries = new ArrayList<ParseQuery<ParseObject>>();
        quries.add(mquery);
        quries.add(rquery);

        ParseQuery<ParseObject> query2;
        // The or-query is used only when rooms are cached. Otherwise only the gplayID match runs.
        if (ParseX.allRoomsOfPlayers.size() > 0) query2 = ParseQuery.or(quries);
        else query2 = rquery;

        query2.addDescendingOrder("createdAt");
        query2.include("owner");

        // Owner and invitee1 to invitee5 are included so their fields come back with each room.
        for (int i = 1; i < 6; i++)
            query2.include("invitee" + i);

        query2.findInBackground(new AllRoomsCallback(this));
    }

}
