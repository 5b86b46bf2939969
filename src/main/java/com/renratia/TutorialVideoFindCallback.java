/*
 * Plays the tutorial video when the query for tutorial records succeeded and found at least one;
 * otherwise nothing happens.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;

class TutorialVideoFindCallback implements FindCallback<ParseObject> {
    final TutorialVideoTask owner;

    TutorialVideoFindCallback(TutorialVideoTask owner) {
        super();
        this.owner = owner;
    }

    public void done(List<ParseObject> videos, ParseException e) {
        if (e == null && videos.size() > 0) {
            AppActivity.PlayTVideo();
        }
    }
}
