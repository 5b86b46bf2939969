/*
 * Completion handler for a background delete started from MatchStartFindCallback; success does
 * nothing and a failure only prints its stack trace.
 */
package com.renratia;

import com.parse.DeleteCallback;
import com.parse.ParseException;

class MatchDeleteCallback implements DeleteCallback {

    final MatchStartFindCallback creator;

    MatchDeleteCallback(MatchStartFindCallback creator) {
        this.creator = creator;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

}
