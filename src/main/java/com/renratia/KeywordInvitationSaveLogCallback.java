/*
 * Save callback for invitations to players found by keyword search; a failed save is only printed,
 * never retried or reported.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class KeywordInvitationSaveLogCallback implements SaveCallback {

	final InviteTask outer;
	
	KeywordInvitationSaveLogCallback(InviteTask outer){
		this.outer = outer;
	}
	@Override
	public void done(ParseException e) {

		if(e!=null){
			e.printStackTrace();
		}

	}

}
