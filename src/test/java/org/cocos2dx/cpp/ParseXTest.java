/*
 * Exercises ParseX against a Parse Server the way the game calls it. Each test signs in or saves
 * Player rows through player, calls a ParseX method, then waits with await or awaitCall, because
 * ParseX reports back later through entries in calls. Results are checked both in those callbacks
 * and by reading rows again with fetch or ParseQuery, so a test sees what was stored and not only
 * the local copy. ParseX static state, such as playerObject and allRoomsOfPlayers, carries over
 * between steps, and answers holds the values a test sets for ParseX to read from the game side.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.fenrefen.wildsequence.R;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.renratia.ParseX;
import com.renratia.PlayVideo;
import com.renratia.SoundMsgRecieved;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/** The ParseX calls as the game makes them, on the Parse Server, and the rules they rest on. */
public class ParseXTest extends GameTestBase {

    /**
     * Lengths in milliseconds for ageing dates: HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long HOUR = 60 * 60 * 1000L, DAY = 24 * HOUR;

    /**
     * Saves a Player row directly with a fresh id and a device string built from the name, so
     * tests can add other players without signing in; the score is stored as a string, the form in
     * which the assertions read P_SCORE.
     */
    private static ParseObject player(String name, int xp, String score) throws ParseException {
        ParseObject row = new ParseObject(ParseX.P_CLASS);
        row.put(ParseX.P_ID, newId());
        row.put(ParseX.P_NAME, name);
        row.put(ParseX.P_UDID, "device-" + name);
        row.put(ParseX.P_XP, xp);
        row.put(ParseX.P_SCORE, score);
        row.save();
        return row;
    }

    @Test
    public void leaderboardListsByXpAndAlwaysTheCurrentPlayer() throws Exception {
        player("Top", 7, "14");
        player("Next", 5, "10");
        signIn(newId(), "Last");
        ParseX.getLeaderboardData(2);
        awaitCall("notifLeaderBoardData");
        String[] rows = lastCall("setLeaderboardPlayersData").substring("setLeaderboardPlayersData:".length()).split(",");
        assertEquals(3, rows.length);
        assertTrue(Integer.parseInt(rows[0].split("\\^")[2]) >= Integer.parseInt(rows[1].split("\\^")[2]));
        assertEquals("Last^" + ParseX.playerObject.getObjectId() + "^0^true^null", rows[2]);
    }

    @Test
    public void roomsOfPlayerAreFilteredByKind() {
        // Titles carry the player's id so they are unique to this test; roomIndex shows which
        // rooms the current listing of allRoomsOfPlayers holds.
        signIn(newId(), "Owner");
        String id = ParseX.playerObject.getString(ParseX.P_ID);
        ParseX.createRoom("xp " + id, true);
        awaitCall("notifCreateMatch");
        // Creating a room with false lists only that kind, so the true room made just before is
        // absent; getRoomsOfPlayer(true) then lists the true room and not the other.
        ParseX.createRoom("pr " + id, false);
        await(() -> roomIndex("pr " + id) >= 0);
        assertEquals(-1, roomIndex("xp " + id));

        ParseX.getRoomsOfPlayer(true);
        await(() -> roomIndex("xp " + id) >= 0);
        assertEquals(-1, roomIndex("pr " + id));
        awaitCall("notifGetInvitationsOfPlayer");

        // Clearing calls makes the awaited notifMatchNotCreated come from this second create of a
        // title the owner already has.
        calls.clear();
        ParseX.createRoom("pr " + id, false); // the owner has a room of that name
        awaitCall("notifMatchNotCreated");
    }

    @Test
    public void ownerRenamesAndDeletesRooms() throws Exception {
        // Starts from a room with one invitation made by invite; renaming and deleting take the
        // room's object id together with its index in allRoomsOfPlayers.
        Invite invite = invite();
        ParseObject room = ParseObject.createWithoutData(ParseX.R_CLASS, invite.roomId);
        await(() -> ParseQuery.getQuery("Invitation").whereEqualTo("room", room).count() == 1);
        ParseX.updateRoomOfPlayer(invite.roomId, "Renamed " + invite.roomId, invite.index);
        await(() -> ("Renamed " + invite.roomId).equals(fetch(ParseX.R_CLASS, invite.roomId).getString(ParseX.R_TITLE)));

        // Deleting a room must also delete its Invitation rows, so both counts must reach 0.
        ParseX.deleteRoomOfPlayer(invite.roomId, invite.index);
        await(() -> ParseQuery.getQuery(ParseX.R_CLASS).whereEqualTo("objectId", invite.roomId).count() == 0
                && ParseQuery.getQuery("Invitation").whereEqualTo("room", room).count() == 0);

        // deletMatch is a second way to remove a room, checked here on a room that has no
        // invitations.
        ParseX.createRoom("Second " + invite.roomId, false);
        await(() -> roomIndex("Second " + invite.roomId) >= 0);
        String second = ParseX.allRoomsOfPlayers.get(roomIndex("Second " + invite.roomId)).getObjectId();
        ParseX.deletMatch(second, roomIndex("Second " + invite.roomId));
        await(() -> ParseQuery.getQuery(ParseX.R_CLASS).whereEqualTo("objectId", second).count() == 0);
    }

    @Test
    public void roomsDeletedOneAfterTheOtherLeaveTheRestListed() throws Exception {
        signIn(newId(), "Owner");
        String id = ParseX.playerObject.getString(ParseX.P_ID);
        for (String title : new String[] { "a " + id, "b " + id, "c " + id }) {
            ParseX.createRoom(title, false);
            await(() -> roomIndex(title) >= 0);
        }
        String[] gone = new String[2];
        // Each id is read at its index just before its delete call, with no wait in between; the
        // test expects both ids gone from the server and one room left, the one the server still
        // holds for the owner.
        for (int i = 0; i < 2; i++) {
            gone[i] = ParseX.allRoomsOfPlayers.get(i).getObjectId();
            ParseX.deleteRoomOfPlayer(gone[i], i);
        }
        await(() -> ParseQuery.getQuery(ParseX.R_CLASS).whereContainedIn("objectId", List.of(gone)).count() == 0
                && ParseX.allRoomsOfPlayers.size() == 1);
        assertEquals(ParseX.allRoomsOfPlayers.get(0).getObjectId(), ParseQuery.getQuery(ParseX.R_CLASS).whereEqualTo(ParseX.R_OWNER, ParseX.playerObject).getFirst().getObjectId());
    }

    @Test
    public void reinvitingFewerPlayersTakesTheOthersOffTheRoom() throws Exception {
        String tag = newId();
        ParseObject first = player("Pick" + tag + "1", 0, "0"), second = player("Pick" + tag + "2", 0, "0");
        signIn(newId(), "Owner");
        ParseX.createRoom(tag, false);
        await(() -> roomIndex(tag) >= 0);
        int index = roomIndex(tag);
        String roomId = ParseX.allRoomsOfPlayers.get(index).getObjectId();
        // The keyword search runs before inviting, as it does in the game, and its callback is
        // awaited so that the search has finished.
        ParseX.getKeywordPlayersFromParse("Pick" + tag, "false", 0);
        awaitCall("notifGetKeywordPlayersFromParse");
        // Invitees are object ids joined by ^, and the second becomes the room's invitee2.
        ParseX.addInviInRoom(first.getObjectId() + "^" + second.getObjectId(), roomId, index);
        awaitCall("notifInviteesSend");
        await(() -> ParseQuery.getQuery("Invitation").whereEqualTo("invitee", second).count() == 1); // its save writes the room too
        assertEquals(second.getObjectId(), fetch(ParseX.R_CLASS, roomId).getParseObject("invitee2").getObjectId());
        // Clearing calls makes the next awaitCall wait for the reinvite's own notifInviteesSend.
        calls.clear();
        ParseX.addInviInRoom(first.getObjectId(), roomId, index);
        awaitCall("notifInviteesSend");
        await(() -> fetch(ParseX.R_CLASS, roomId).get("invitee2") == null);
    }

    @Test
    public void invitationFromARemovedPlayerIsListedAndAnswered() throws Exception {
        ParseObject inviter = player("Gone", 0, "0"), room = new ParseObject(ParseX.R_CLASS);
        room.put(ParseX.R_TITLE, "Left " + inviter.getObjectId());
        room.put(ParseX.R_TYPE, "pr");
        signIn(newId(), "Invited");
        ParseObject invitation = new ParseObject("Invitation");
        invitation.put("invitee", ParseX.playerObject);
        invitation.put("inviter", inviter);
        invitation.put("room", room);
        invitation.put("status", "pending");
        invitation.save();
        inviter.delete();
        ParseX.getInvitationsOfPlayer();
        assertEquals("setAllInvitersData:^Left " + inviter.getObjectId() + "^" + invitation.getObjectId(), awaitCall("setAllInvitersData"));
        // Answering the invitation returns true for this room, and the saved status becomes
        // accepted.
        assertTrue(ParseX.updateInvitaionsOfPlayerAndIsPrivateRoom(invitation.getObjectId(), room.getObjectId(), "accepted", 0));
        await(() -> "accepted".equals(fetch("Invitation", invitation.getObjectId()).getString("status")));
    }

    @Test
    public void invitingWithAStaleRoomIdInvitesNobody() throws Exception {
        Invite invite = invite();
        ParseObject invitee = ParseObject.createWithoutData(ParseX.P_CLASS, invite.inviteeObjectId);
        await(() -> ParseQuery.getQuery("Invitation").whereEqualTo("invitee", invitee).count() == 1);
        calls.clear();
        ParseX.addInviInRoom(invite.inviteeObjectId, "gone", invite.index);
        // With no callback to wait for, the test idles the looper, sleeps while background work
        // runs and idles again, then checks that nothing happened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(lastCall("notifInviteesSend"));
        assertEquals(1, ParseQuery.getQuery("Invitation").whereEqualTo("invitee", invitee).count());
    }

    @Test
    public void allPlayersLeaveOutThisDevice() throws Exception {
        ParseObject other = player("Aa other", 0, "0");
        signIn(newId(), "Aa me");
        String me = ParseX.playerObject.getString(ParseX.P_ID);
        ParseX.getAllPlayersFromParse("false", 0);
        awaitCall("notifGetAllPlayersFromParse");
        String list = lastCall("setAllPlayersNameAndIds");
        assertFalse(list.contains(me));
        assertTrue(list.contains("^Aa other^0^device-Aa other^null^" + other.getObjectId()));
    }

    @Test
    public void roomExpiresAfterThirtyDays() throws Exception {
        // The two ages straddle the 30-day limit: 31 days must set checkExpBool and 29 days must
        // not. The room is put straight into allRoomsOfPlayers from JSON with an objectId and a
        // createdAt.
        for (long age : new long[] { 31 * DAY, 29 * DAY }) {
            JSONObject json = new JSONObject().put("objectId", "r1").put("createdAt", iso(new Date(System.currentTimeMillis() - age)));
            ParseX.allRoomsOfPlayers.clear();
            ParseX.allRoomsOfPlayers.add(ParseReset.savedRow(ParseX.R_CLASS, json));
            ParseX.checkRoomExpiry("r1", 0);
            assertEquals(age > 30 * DAY, ParseX.checkExpBool);
        }
    }

    /**
     * Formats in UTC with milliseconds and a literal Z, the form Parse uses for createdAt; without
     * setTimeZone the local offset would shift the room's age.
     */
    private static String iso(Date date) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return iso.format(date);
    }

    @Test
    public void unlimitedPackageExpiresThirtyDaysAfterItsPurchase() throws Exception {
        signIn(newId(), "Buyer");
        ParseX.updatePackage();
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        await(() -> today.equals(fetch(ParseX.P_CLASS, ParseX.playerObject.getObjectId()).getString(ParseX.P_PKG_EXP)));
        answers.put("getPackBool", 1);
        ParseX.checkUnlimtedPkg();
        assertNull(lastCall("setPackBool"));

        // Only the local playerObject is backdated, so the expiry check reads it from there; 31
        // days is past the 30-day window.
        ParseX.playerObject.put(ParseX.P_PKG_EXP, new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - 31 * DAY)));
        answers.put("getPackBool", 0); // no package: nothing to expire
        ParseX.checkUnlimtedPkg();
        assertNull(lastCall("setPackBool"));
        // With a package active and a date more than 30 days old, the game is told through
        // setPackBool.
        answers.put("getPackBool", 1);
        ParseX.checkUnlimtedPkg();
        assertEquals("setPackBool", lastCall("setPackBool"));
    }

    @Test
    public void soundsAreSavedLoadedAndSentToTheOthers() throws Exception {
        String me = newId(), other = newId(), singer = "Singer " + me;
        signIn(me, singer);
        ParseX.saveSoundsOfPlayer("sounds/voice/hello.mp3^sounds/voice/bye.mp3");
        await(() -> {
            String saved = fetch(ParseX.P_CLASS, ParseX.playerObject.getObjectId()).getString(ParseX.P_SOUNDS);
            return saved != null && new JSONArray(saved).getString(1).equals("sounds/voice/bye.mp3");
        });
        ParseX.getSoundsOfPlayer();
        assertEquals("getPurchasedSounds:sounds/voice/hello.mp3,sounds/voice/bye.mp3", lastCall("getPurchasedSounds"));

        signIn(other, "Listener"); // subscribes this device to the listener's channel
        signIn(me, singer);
        // sendSound takes the sender and recipient ids joined by ^. The push carries the path in
        // data.sound and targets a channel named GO followed by the md5 of the recipient's id.
        ParseX.sendSound("sounds/voice/hello.mp3", me + "^" + other);
        JSONObject push = new JSONObject(awaitPush(singer + " sends you a voice message"));
        assertEquals("sounds/voice/hello.mp3", push.getJSONObject("data").getString("sound"));
        assertTrue(push.getJSONArray("channels").toString().contains("GO" + AppActivity.md5(other)));
        // The push data is fed back into the receiver as a Parse push intent, as a received push
        // would be.
        Intent intent = new Intent("com.parse.push.intent.RECEIVE");
        intent.putExtras(new Bundle());
        intent.putExtra("com.parse.Data", push.getJSONObject("data").toString());
        new SoundMsgRecieved().onReceive(activity, intent); // this build has no such sound: none plays
    }

    @Test
    public void achievementsUnlockAtTheirThresholdsAndPayCoins() throws Exception {
        signIn(newId(), "Achiever");
        ParseX.playerObject.put(ParseX.P_XP, 50);
        answers.put("getseqWinsVsComputer", 10);
        answers.put("getseqWinsVsPlayer", 9);
        answers.put("getplayVshuman", 19);
        answers.put("getplayVscomputer", 20);
        ParseX.getAchievements();
        assertTrue(calls.contains("getAchieveDataNotif"));
        ParseX.updateAchievements();
        // The unlocks pay coins, and the saved coin total is 7500.
        await(() -> "7500".equals(fetch(ParseX.P_CLASS, ParseX.playerObject.getObjectId()).getString(ParseX.P_COINS)));
        await(() -> fetch(ParseX.P_CLASS, ParseX.playerObject.getObjectId()).getString(ParseX.P_ACHIEVEMENTS).contains("\"unlocked\":true"));

        JSONObject saved = new JSONObject(fetch(ParseX.P_CLASS, ParseX.playerObject.getObjectId()).getString(ParseX.P_ACHIEVEMENTS));
        assertTrue(saved.getJSONObject(ParseX.computer10win).getBoolean("unlocked"));
        assertTrue(saved.getJSONObject(ParseX.xp50).getBoolean("unlocked"));
        assertTrue(saved.getJSONObject(ParseX.offline50play).getBoolean("unlocked"));
        assertFalse(saved.getJSONObject(ParseX.online10win).getBoolean("unlocked"));
        assertEquals(9, saved.getJSONObject(ParseX.online10win).getInt("steps"));
        assertEquals(19, saved.getJSONObject(ParseX.online50play).getInt("steps"));
        assertTrue(ParseX.isAchievementUnlocked(ParseX.computer10win));
        assertFalse(ParseX.isAchievementUnlocked(ParseX.online50play));
        // retriveAchievements reports each achievement's progress to the game as setSteps with an
        // id and a step count.
        ParseX.retriveAchievements();
        assertTrue(calls.containsAll(List.of("setSteps:TEN_SEQ_MATCH_VS_COMP|10", "setSteps:TWENTY_ONLINE_MATCH|19", "setSteps:FIFTY_EXP_POINTS|50")));
    }

    @Test
    public void coinsXpWinsAndLossesAreSaved() throws Exception {
        signIn(newId(), "Earner");
        String row = ParseX.playerObject.getObjectId();
        ParseX.updateCoins(25);
        ParseX.updateXp(10);
        answers.put("getWinCount", 4);
        answers.put("getLoseCount", 2);
        ParseX.updateWinLose(true);
        ParseX.updateWinLose(false);
        await(() -> {
            ParseObject saved = fetch(ParseX.P_CLASS, row);
            return "25".equals(saved.getString(ParseX.P_COINS)) && saved.getInt(ParseX.P_XP) == 10 && "20".equals(saved.getString(ParseX.P_SCORE))
                    && saved.getInt(ParseX.P_WIN) == 4 && saved.getInt(ParseX.P_LOSE) == 2;
        });
        assertTrue(calls.containsAll(List.of("setUpdateCoins:25", "setUpdateXp:10", "updateWinCount:4", "updateLoseCount:2")));
        // saveCoins writes the amount to the user shared preferences, which are read back here.
        ParseX.saveCoins(40);
        assertEquals(40, activity.getSharedPreferences("user", 0).getInt("coins", 0));
    }

    @Test
    public void referralCodeRewardsBothPlayersOnce() throws Exception {
        ParseObject referrer = player("Referrer", 0, "100");
        signIn(newId(), "Newbie");
        String me = ParseX.playerObject.getObjectId();
        ParseX.useRefererCode(referrer.getObjectId());
        await(() -> "1100".equals(fetch(ParseX.P_CLASS, referrer.getObjectId()).getString(ParseX.P_SCORE)));
        assertEquals("750", fetch(ParseX.P_CLASS, me).getString(ParseX.P_SCORE));

        ParseObject other = player("Other", 0, "100");
        // A second code must be ignored: the other player's score stays at 100 and the first
        // referrer stays stored as the code.
        ParseX.useRefererCode(other.getObjectId()); // already used a code
        // Idling, sleeping and idling again gives any background save time to land before the
        // unchanged score is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("100", fetch(ParseX.P_CLASS, other.getObjectId()).getString(ParseX.P_SCORE));
        assertEquals(referrer.getObjectId(), fetch(ParseX.P_CLASS, me).getString(ParseX.P_REF_CODE));
    }

    @Test
    public void ownOrUnknownCodeIsNoReferral() throws Exception {
        signIn(newId(), "Self");
        String me = ParseX.playerObject.getObjectId();
        ParseX.useRefererCode(me);
        ParseX.useRefererCode("nosuchplayer");
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0", fetch(ParseX.P_CLASS, me).getString(ParseX.P_SCORE));
        assertNull(fetch(ParseX.P_CLASS, me).getString(ParseX.P_REF_CODE));
    }

    @Test
    public void feedbackIsSaved() {
        String text = "feedback " + newId();
        ParseX.submitFeedback(text);
        await(() -> ParseQuery.getQuery("feedback").whereEqualTo("content", text).count() == 1);
    }

    @Test
    public void inTheBackgroundPushesGetParsesDefaultHandling() throws Exception {
        ParseX.setBGTrue();
        assertFalse(ParseX.boolBG);
        Intent intent = new Intent("com.parse.push.intent.RECEIVE");
        intent.putExtras(new Bundle());
        intent.putExtra("com.parse.Data", new JSONObject().put("alert", "Ann invites you to a match").put("InvitationMsg", "yes").toString());
        new SoundMsgRecieved().onReceive(activity, intent);
        assertEquals(List.of(), calls);
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());
        ParseX.setBGFalse();
        assertTrue(ParseX.boolBG);
    }

    @Test
    public void playerIdsAndName() {
        signIn("gIds" + newId(), "Named");
        assertEquals(ParseX.playerObject.getObjectId(), ParseX.getPlayerID());
        assertEquals(ParseX.playerObject.getString(ParseX.P_ID), ParseX.getGCenterID());
        assertEquals("Named^" + ParseX.playerObject.getObjectId(), ParseX.getMyNameAndId());
    }

    @Test
    public void urlAndMailOpenTheirApps() {
        ParseX.openURL("https://example.org/rules");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/rules", view.getDataString());
        ParseX.sendEmail();
        assertEquals("mailto:", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dailyVideoPlaysOncePerDay() throws Exception {
        String url = "android.resource://com.fenrefen.wildsequence/2130968995";
        if (ParseQuery.getQuery("video").count() == 0) {
            ParseObject video = new ParseObject("video");
            video.put("url", url);
            video.save();
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // A last date 1 hour old shows a message box and starts nothing, while one 25 hours old
        // records a new date and starts PlayVideo with the row's url.
        ParseX.PlayVideo(format.format(new Date(System.currentTimeMillis() - HOUR)));
        awaitCall("customMessageBox");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ParseX.PlayVideo(format.format(new Date(System.currentTimeMillis() - 25 * HOUR)));
        awaitCall("setNewDate");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(url, ParseX.vURL);
        // PlayVideo is launched twice from the same intent, and it must finish both when playback
        // completes and when the view reports an error.
        for (boolean fails : new boolean[] { false, true }) {
            PlayVideo player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
            ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
            assertEquals(url, video.getVideoURIString());
            if (fails) {
                video.getOnErrorListener().onError(null, 1, 0);
            } else {
                video.getOnCompletionListener().onCompletion(null);
            }
            assertTrue(player.isFinishing());
        }

        // The tutorial video opens in the same activity, with its own url set in vURL.
        ParseX.playTutorialVideo();
        assertEquals(PlayVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ParseX.vURL.startsWith("http://www.youtube.com/"));
    }
}
