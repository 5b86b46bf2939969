/*
 * Prints the stack trace when a save fails and does nothing on success; it keeps a reference to
 * the AchievementUpdateTask that created it.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class SaveErrorCallback implements SaveCallback {
    final AchievementUpdateTask owner;

    SaveErrorCallback(AchievementUpdateTask owner) {
        super();
        this.owner = owner;
    }

    public void done(ParseException e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
