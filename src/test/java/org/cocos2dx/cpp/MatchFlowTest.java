/*
 * Carries one invitation-based match through a shared Parse Server, switching accounts with signIn
 * so one process plays both sides. At each stage the test checks the stored Invitation and room
 * rows or the push log, along with the recorded calls, before the other account reloads its rooms
 * and goes on. It ends by closing the match and checking that the room's match fields and its
 * invitations are cleared.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.renratia.ParseX;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Owner and invitee carry one match through, from the room to moves seen by the other. */
public class MatchFlowTest extends GameTestBase {

    /**
     * Set at the start of the test, and loadRooms reads the room title from it.
     */
    private Invite invite;

    /** Signs in the account, loads its rooms and answers the index of the invite's room. */
    private int loadRooms(String id, String name) {
        signIn(id, name);
        // Cleared after sign-in, so the wait and any later lastCall see only this room load.
        calls.clear();
        ParseX.getRoomsOfPlayer(false);
        // Either a room list or the notice without one ends the wait. The index is -1 when the
        // room is not listed.
        await(() -> lastCall("setRoomNameAndIds") != null || lastCall("notifGetRoomsOfPlayer") != null);
        return roomIndex(invite.roomTitle);
    }

    private List<ParseObject> invitations() throws Exception {
        // Invitation rows refer to the room through a pointer built from its objectId alone,
        // without fetching the room.
        return ParseQuery.getQuery("Invitation").whereEqualTo("room", ParseObject.createWithoutData(ParseX.R_CLASS, invite.roomId)).find();
    }

    private JSONObject matchData() throws Exception {
        // Match data is stored as a JSON string in the room row and parsed from the server's
        // current copy.
        return new JSONObject(fetch(ParseX.R_CLASS, invite.roomId).getString(ParseX.R_MATCH_DATA));
    }

    @Test
    public void matchRunsFromRoomToMovesSeenByTheOther() throws Exception {
        invite = invite();
        await(() -> !invitations().isEmpty());
        ParseObject invitation = invitations().get(0);
        assertEquals("pending", invitation.getString("status"));
        assertEquals(invite.inviteeObjectId, invitation.getParseObject("invitee").getObjectId());
        // While the invitation is pending, the room's entry shows the invitee as name^id^no.
        assertTrue(lastCall("setRoomNameAndIdsAtIndex").contains("|" + invite.inviteeName + "^" + invite.inviteeId + "^no^"));
        loadRooms(invite.inviteeId, invite.inviteeName);
        assertNull(lastCall("setRoomNameAndIds")); // pending: not the invitee's room yet

        ParseX.getInvitationsOfPlayer();
        assertEquals("setAllInvitersData:Owner^" + invite.roomTitle + "^" + invitation.getObjectId(), awaitCall("setAllInvitersData"));
        boolean[] privateRoom = new boolean[1];
        // The boolean result is kept in an array because a lambda can't assign a local. The call
        // runs on its own thread, and join waits for it to finish.
        Thread gl = new Thread(() -> privateRoom[0] = ParseX.updateInvitaionsOfPlayerAndIsPrivateRoom(invitation.getObjectId(), invite.roomId, "accepted", 0));
        gl.start();
        gl.join();
        assertTrue(privateRoom[0]);
        // Accepting sends the owner a confirmation push.
        assertTrue(awaitPush(invite.inviteeName + " accepted your invitation").contains("InvitationMsgConfirm"));
        await(() -> "accepted".equals(invitations().get(0).getString("status")));

        int index = loadRooms(invite.ownerId, "Owner");
        // After acceptance, the same entry reads ^yes^.
        assertTrue(lastCall("setRoomNameAndIds").contains("|" + invite.inviteeName + "^" + invite.inviteeId + "^yes^"));
        ParseX.getInviteesDetailOfRoom();
        assertTrue(ParseX.roomParticipantsArray.contains(invite.inviteeName + "^" + invite.inviteeObjectId + "^" + invite.roomId));
        assertTrue(calls.contains("notifGetUpdatedDetails"));
        // Board and cards are separated by ^ and removed cards by commas, so the board "b1^b2" is
        // stored as the array ["b1","b2"].
        ParseX.createMatch(invite.roomId, "b1^b2", "c1^c2^c3^c4", "1,2", index);
        awaitCall("notifCreateMatch");
        // Creating the match makes the owner master, with turn 0.
        assertTrue(calls.containsAll(List.of("setMaster", "setMyTurn:0")));
        assertEquals("[\"b1\",\"b2\"]", matchData().getJSONArray(ParseX.M_BOARD_DATA).toString());

        index = loadRooms(invite.inviteeId, invite.inviteeName);
        // The invitee loads the match as a non-master and receives the board, the cards and the
        // removed cards, with "1,2" arriving as the int array [1, 2].
        ParseX.getMatch(invite.roomId, index);
        assertTrue(ParseX.checkIfMatchExist(invite.roomId, index));
        assertTrue(calls.containsAll(List.of("setMasterFalse", "setboardData:b1,b2", "setallPlayerCards:c1,c2,c3,c4", "setremoverdFullHandCards:[1, 2]")));
        // The invitee's move is made with getMyTurn answering 1.
        answers.put("getMyTurn", 1);
        ParseX.updateMatch(invite.roomId, "b3", "h1^h2", invite.ownerId + "^" + invite.inviteeId, "" + index, "2", "4");
        // The move adds b3 to the two-entry board, so three entries show that the update was
        // stored. The stored cards become c1, c2, h1, h2.
        await(() -> matchData().getJSONArray(ParseX.M_BOARD_DATA).length() == 3);
        assertEquals("[\"c1\",\"c2\",\"h1\",\"h2\"]", matchData().getJSONArray(ParseX.M_ALLP_DATA).toString());
        // The turn push goes to the owner's channel.
        assertTrue(awaitPush("Its your turn in Room: " + invite.roomTitle).contains("GO" + AppActivity.md5(invite.ownerId)));

        index = loadRooms(invite.ownerId, "Owner");
        // With getTurnCount answering 1, getUpdatedMatch reports turn 2 together with the updated
        // board and cards.
        answers.put("getTurnCount", 1);
        ParseX.getUpdatedMatch(invite.roomId, index);
        assertTrue(calls.containsAll(List.of("setCurrentPlayerTurn:2", "setboardData:b1,b2,b3", "setallPlayerCards:c1,c2,h1,h2")));
        ParseX.updateMatch(invite.roomId, "b4", "h5^h6", invite.ownerId, "" + index, "0", "2"); // the only participant left
        await(() -> matchData().getJSONArray(ParseX.M_BOARD_DATA).length() == 4);

        ParseX.matchEnded(invite.roomId, index);
        ParseX.deleteMatchDataAfterMatchEnd(invite.roomId, index);
        ParseX.clearArrays();
        // Cleanup finishes in the background, so the test waits until the invitations are gone and
        // the room's match flag is 0.
        await(() -> invitations().isEmpty() && fetch(ParseX.R_CLASS, invite.roomId).getInt(ParseX.R_ISMATCH) == 0);
        ParseObject room = fetch(ParseX.R_CLASS, invite.roomId);
        assertEquals("", room.getString(ParseX.R_MATCH_DATA));
        assertNull(room.get("invitee1"));
        assertFalse(ParseX.checkIfMatchExist(invite.roomId, index));
        // clearArrays has emptied ParseX's local copy of the board.
        assertTrue(ParseX.boardData_x.isEmpty());
    }
}
