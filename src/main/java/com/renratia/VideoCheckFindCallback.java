/*
 * Decides whether to play a video once the video query returns at least one record. Twenty-four or
 * more whole hours since dateStr record the current time, store the first video's url in
 * ParseX.vURL and play it; fewer hours show ParseX.customMessageBox instead.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

class VideoCheckFindCallback implements FindCallback<ParseObject> {
    final VideoCheckTask owner;
    private final String dateStr;

    VideoCheckFindCallback(VideoCheckTask owner, String dateStr) {
        super();
        this.owner = owner;
        this.dateStr = dateStr;
    }

    public void done(List<ParseObject> videos, ParseException e) {
        if (e == null && videos.size() > 0) {
            int numberOfHours;
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Date previousDate = null;
            try {
                previousDate = formatter.parse(dateStr);
            } catch (java.text.ParseException e1) {
                e1.printStackTrace();
            }

            // An unparsable stored time counts as 24 hours, so the video is allowed.
            if ((previousDate) == null) {
                    numberOfHours = 24;
            } else {
                Date dateNow = new Date();
                long diff = dateNow.getTime() - previousDate.getTime();
                // Integer division truncates to whole hours: 23 hours 59 minutes gives 23 and
                // blocks the video, 24 hours 1 minute gives 24.
                long hours = diff / (60 * 60 * 1000);

                numberOfHours = (int)hours;
            }

            if (numberOfHours >= 24) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date openedDate = new Date();
                String datestring = dateFormat.format(openedDate);
                // The new time uses the same pattern the next check parses, so a check within 24
                // hours shows the message box.
                ParseX.setNewDate(datestring);
                ParseX.vURL = videos.get(0).getString("url");
                AppActivity.PlayVideo();
            } else {
                ParseX.customMessageBox();
            }
        }
    }
}
