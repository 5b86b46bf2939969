package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class KeywordInvitationSaveLogCallback implements SaveCallback {

	final InviteTask outer;
	
	KeywordInvitationSaveLogCallback(InviteTask outer){
		this.outer = outer;
	}
	@Override
	public void done(ParseException arg0) {

		// A failed save is only logged, with no retry or notification.
		if(arg0!=null){
			arg0.printStackTrace();
		}

	}

}
