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
            ParseObject player = ParseX.playerObject;
            ParseObject rPlayer = new ParseObject("player");
            rPlayer.setObjectId(code);

            rPlayer.fetchInBackground(new ReferralGetCallback(this, code));
        } else {
            Log.d("TAG", "Failed.");
        }
    }
}
