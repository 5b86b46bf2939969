/*
 * Second step of the rooms-of-player load. From the accepted invitations found by
 * RoomsOfPlayerLoader it collects the room ids. It then queries rooms of the requested type that
 * are either among those ids or have a gplayID matching the current player ID, case-insensitively.
 * Results come newest first, with owner and invitee pointers included, and go to
 * RoomsQueryCallback; a query error only shows a toast.
 */
package com.renratia;

import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

class InvitationsAcceptedCallback implements FindCallback<ParseObject> {

    final RoomsOfPlayerLoader loader;

    private final boolean isForXpRoom;

    InvitationsAcceptedCallback(RoomsOfPlayerLoader loader, boolean isForXpRoom) {
        this.loader = loader;
        this.isForXpRoom = isForXpRoom;
    }

    @Override
    public void done(List<ParseObject> invitations, ParseException e) {
        if (e != null) {
            Toast.makeText(ParseX.activity, "null", Toast.LENGTH_SHORT).show();
        } else {
            if (invitations != null && invitations.size() >= 0) {
                ArrayList<String> roomIds = new ArrayList<String>();

                for (ParseObject object : invitations) {
                    // Only the room pointer's objectId is used, which Parse provides without
                    // fetching the room.
                    roomIds.add(object.getParseObject("room").getObjectId());
                }

                ParseQuery<ParseObject> mquery = new ParseQuery<ParseObject>("room");
                mquery.whereContainedIn("objectId", roomIds);
                // Both queries filter on type xp when isForXpRoom is set, else pr, so the or-query
                // never mixes types.
                mquery.whereEqualTo("type", isForXpRoom ? "xp" : "pr");

                ParseQuery<ParseObject> rquery = new ParseQuery<ParseObject>("room");
                rquery.whereEqualTo("type", isForXpRoom ? "xp" : "pr");
                rquery.whereMatches("gplayID", AppActivity.getPlayerID(), "i");

                List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
                queries.add(mquery);
                queries.add(rquery);

                ParseQuery<ParseObject> query;
                // The or-query is built only when there are ids; with none, only the rooms matched
                // by gplayID are returned.
                if (roomIds.size() > 0) query = ParseQuery.or(queries);
                else query = rquery;

                query.addDescendingOrder("createdAt");
                query.include("owner");
                for (int i = 1; i < 6; i++)
                    query.include("invitee" + i);

                query.findInBackground(new RoomsQueryCallback(this));
            }
        }
    }

}
