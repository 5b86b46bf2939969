/*
 * Saves the referrer's updated score only after the current player's own save has succeeded; on
 * failure the referrer stays unsaved.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

class ReferralSaveCallback implements SaveCallback {
    final ReferralGetCallback owner;
    private final ParseObject object;

    ReferralSaveCallback(ReferralGetCallback owner, ParseObject object) {
        super();
        this.owner = owner;
        this.object = object;
    }

    public void done(ParseException error) {
        if (error == null) {
            object.saveInBackground();
        }
    }
}
