/*
 * Looks up the player whose objectId equals the given code and hands the result to
 * ReferralGetCallback; without a loaded player object it only logs a failure.
 */
package com.renratia;

import android.util.Log;

import com.parse.ParseObject;

class ReferralTask implements Runnable {
    private final String code;

    ReferralTask(String code) {
        super();
        this.code = code;
    }

    @Override
    public void run() {
        if (ParseX.playerObject != null) {
            ParseObject referrer = new ParseObject("player");
            referrer.setObjectId(code);

            referrer.fetchInBackground(new ReferralGetCallback(this, code));
        } else {
            Log.d("TAG", "Failed.");
        }
    }
}
