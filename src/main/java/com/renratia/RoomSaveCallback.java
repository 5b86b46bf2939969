/*
 * Completion callback for the final room save in InviteTask; it calls ParseX.notifInviteesSend
 * only when that save succeeded, and a failure goes unreported.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class RoomSaveCallback implements SaveCallback {
	
	final InviteTask outer;
	
	RoomSaveCallback(InviteTask outer){
		this.outer = outer;
	}

	@Override
	public void done(ParseException e) {
		if (e == null) {
			ParseX.notifInviteesSend();
		}
	}

}
