/*
 * Turns the pending invitations found by InvitationsLoader into ParseX.allInvitationsOfPlayer and
 * into one pipe-separated string per invitation in allInvitersData. It then passes those strings
 * as an array to ParseX.setAllInvitersData. On an error or null result it returns without touching
 * either cache.
 */
package com.renratia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class InvitationsLoadCallback implements FindCallback<ParseObject> {

    final InvitationsLoader loader;

    InvitationsLoadCallback(InvitationsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void done(List<ParseObject> invitations, ParseException e) {
        if (e != null || invitations == null) {
            return;
        }

        ParseX.allInvitersData.clear();
        ParseX.allInvitationsOfPlayer.clear();

        ParseX.allInvitationsOfPlayer = invitations;

        for (int i = 0; i < invitations.size(); i++) {
            ParseObject invitationObj = ParseX.allInvitationsOfPlayer.get(i);

            String invObjID = invitationObj.getObjectId();

            ParseObject inviter = invitationObj.getParseObject("inviter");

            String roomID = "";
            ParseObject room = invitationObj.getParseObject("room");
            if (room != null) roomID = room.getObjectId();

            String inviterName = inviter != null ? inviter.getString("name") : "";
            String playerImg = inviter != null ? inviter.getString("imageURL") : null;
            if (playerImg == null || playerImg.equalsIgnoreCase("")) playerImg = " ";

            // The format is inviterName|invitationId|roomId|image. For example, invitation i1 from
            // inviter N with no room and no image gives N|i1|| followed by a single space, since a
            // blank image becomes one space.
            String longString = inviterName + "|" + invObjID + "|" + roomID + "|" + playerImg;
            ParseX.allInvitersData.add(longString);
        }

        String[] arr = new String[ParseX.allInvitersData.size()];
        ParseX.allInvitersData.toArray(arr);

        ParseX.setAllInvitersData(arr);
    }

}
