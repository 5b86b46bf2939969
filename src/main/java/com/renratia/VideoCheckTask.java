/*
 * Queries for at most one video record in the background and passes the stored last-play time to
 * VideoCheckFindCallback, which decides whether to play.
 */
package com.renratia;

import com.parse.ParseObject;
import com.parse.ParseQuery;

class VideoCheckTask implements Runnable {
    private final String dateStr;

    VideoCheckTask(String dateStr) {
        super();
        this.dateStr = dateStr;
    }

    @Override
    public void run() {
        ParseQuery<ParseObject> videoQuery = new ParseQuery<ParseObject>("video");
        videoQuery.setLimit(1);
        videoQuery.findInBackground(new VideoCheckFindCallback(this, dateStr));
    }
}
