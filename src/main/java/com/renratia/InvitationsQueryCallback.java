/*
 * Deletes in the background every Invitation the query returned for a room, so the edited room
 * keeps only the invitations InviteTask creates next; a query error or an empty result deletes
 * nothing.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class InvitationsQueryCallback implements FindCallback<ParseObject> {
	
	final InviteTask outer;
	
	InvitationsQueryCallback(InviteTask outer){
		this.outer = outer;
	}
	
	@Override
	public void done(List<ParseObject> invitations, ParseException e) {
			    	if(e==null && invitations!=null && invitations.size()>0){
			    		for(int i=0; i<invitations.size();i++){
			    			invitations.get(i).deleteInBackground();
			    		}
			    	}
	}

}
