/*
 * Credits a referral after the referrer's player record is fetched: 750 points to the current
 * player and 1000 to the referrer, whose save waits for the current player's save through
 * ReferralSaveCallback.
 */
package com.renratia;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class ReferralGetCallback implements GetCallback<ParseObject> {
    final ReferralTask owner;
    private final String code;

    ReferralGetCallback(ReferralTask owner, String code) {
        super();
        this.owner = owner;
        this.code = code;
    }

    public void done(ParseObject object, ParseException e) {
        // Credit is given only when the fetch succeeded, the referrer is not the current player,
        // and the current player's referer code is null or empty, so a code is applied once.
        if (e == null && !object.getObjectId().equalsIgnoreCase(ParseX.playerObject.getObjectId()) && (ParseX.playerObject.getString("referercode") == null || ParseX.playerObject.getString("referercode").equalsIgnoreCase(""))) {

            ParseX.playerObject.put("referercode",code);
            // Scores are kept as decimal strings and rewritten as text, e.g. "200" becomes "950".
            ParseX.playerObject.put("score", String.valueOf(Integer.parseInt(ParseX.playerObject.getString("score")) + 750));
            object.put("score", String.valueOf(Integer.parseInt(object.getString("score")) + 1000));
            ParseX.playerObject.saveInBackground(new ReferralSaveCallback(this, object));
        }
    }
}
