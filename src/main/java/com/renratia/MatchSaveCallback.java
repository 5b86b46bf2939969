/*
 * Completion handler for a match save started from MatchStartFindCallback.
 * ParseX.notifCreateMatch() is called only after a successful save, and a failure just prints its
 * stack trace.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class MatchSaveCallback implements SaveCallback {

    final MatchStartFindCallback creator;

    MatchSaveCallback(MatchStartFindCallback creator) {
        this.creator = creator;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            ParseX.notifCreateMatch();
        } else {
            e.printStackTrace();
        }
    }

}
