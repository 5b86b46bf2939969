/*
 * Queries for at most one tutorial record in the background so TutorialVideoFindCallback can
 * decide whether to play the tutorial.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class TutorialVideoTask implements Runnable {
    @Override
    public void run() {
        ParseQuery<ParseObject> videoQuery = new ParseQuery<ParseObject>("tutorial");
        videoQuery.setLimit(1);
        videoQuery.findInBackground(new TutorialVideoFindCallback(this));
    }
}
