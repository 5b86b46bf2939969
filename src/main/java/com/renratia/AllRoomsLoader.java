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

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(mquery);
        queries.add(rquery);

        ParseQuery<ParseObject> query;
        // The or-query is used only when rooms are cached. Otherwise only the gplayID match runs.
        if (ParseX.allRoomsOfPlayers.size() > 0) query = ParseQuery.or(queries);
        else query = rquery;

        query.addDescendingOrder("createdAt");
        query.include("owner");

        // Owner and invitee1 to invitee5 are included so their fields come back with each room.
        for (int i = 1; i < 6; i++)
            query.include("invitee" + i);

        query.findInBackground(new AllRoomsCallback(this));
    }

}
