/*
 * Shared harness for game tests under Robolectric. Each test gets a newly built AppActivity, and
 * shadows replace the game-facing methods of ParseX, GTMultiplayerBridge and GoogleMultiplayer.
 * Those shadows append strings to calls or return values taken from answers. Helpers sign accounts
 * in, set up an owner's room with an invited player, and poll with await. await idles the main
 * looper between checks so that callbacks posted there can run. Tests then assert on calls, on
 * rows fetched from the server and on lines in the push log.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.Settings;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.renratia.GTMultiplayerBridge;
import com.renratia.ParseX;
import com.renratia.gtmultiplayer.GoogleMultiplayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Starts AppActivity on the local Parse Server for each test, signs in accounts, idles the main
 * looper until a condition holds, and records the game's native calls ("name" or "name:arg|arg").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GameTestBase.ShadowParseX.class, GameTestBase.ShadowBridge.class, GameTestBase.ShadowGoogleMultiplayer.class })
public abstract class GameTestBase {

    // Static so the static shadow methods can reach it. startGame clears it, so each test sees
    // only its own calls, in order.
    static final List<String> calls = new ArrayList<>();
    /** The game's answers to the natives that return a value; 0 when not given. */
    static final Map<String, Integer> answers = new HashMap<>();

    AppActivity activity;

    @Before
    public void startGame() {
        calls.clear();
        answers.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // setup() takes the activity through create and resume, so Parse, ParseX and the bridge
        // are ready before any test step.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A fixed device id covers any row created before signIn sets its own.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-test");
        ParseX.setBGFalse(); // the game's answer to isBGFalse in onResume
        // The room is kept in static fields that outlive the activity, so a room left by an
        // earlier test is cleared.
        AppActivity.mRoom = null;
        GoogleMultiplayer.roomToTrack = null;
    }

    @After
    public void stopParse() {
        ParseX.playerObject = null;
        // Undoes Parse.initialize so the next startGame can initialize Parse again.
        ParseReset.reset();
    }

    static String newId() {
        // "g" followed by the UUID's 32 hex digits with the dashes removed, new on every call, so
        // each account starts with no row.
        return "g" + UUID.randomUUID().toString().replace("-", "");
    }

    /** Signs in the Google account id (named name) through authenticate, as the game does. */
    void signIn(String id, String name) {
        // The account's id and name are passed through these system properties before authenticate
        // runs.
        System.setProperty("games.playerId", id);
        System.setProperty("games.playerName", name);
        // Set before authenticate, so a row created for this account stores "device-" plus its id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + id);
        GTMultiplayerBridge.authenticate("np", "gc-board", "client", "g-board", 2);
        // The wait is for a row with this id, not just any row. After an earlier signIn,
        // playerObject still holds the previous account until the new lookup finishes.
        await(() -> ParseX.playerObject != null && id.equals(ParseX.playerObject.getString(ParseX.P_ID)));
    }

    /** What invite() made: the owner's room, and the invitee invited to it. */
    static class Invite {
        /**
         * The invitee's name and the room title both contain the invitee's id, so name searches
         * and title lookups match only this test's data.
         */
        String ownerId = newId(), inviteeId = newId(), inviteeName = "Guest" + inviteeId, roomTitle = "Room " + inviteeId;
        /**
         * These are filled in by invite(): the room's objectId, the invitee row's objectId and the
         * room's index in ParseX.allRoomsOfPlayers.
         */
        String roomId, inviteeObjectId;
        int index;
    }

    /** The invitee signs in, then the owner creates a room, finds the invitee by name and invites it. */
    Invite invite() {
        Invite invite = new Invite();
        // The invitee signs in first so its row exists and its objectId is captured before the
        // owner's sign-in replaces playerObject.
        signIn(invite.inviteeId, invite.inviteeName);
        invite.inviteeObjectId = ParseX.playerObject.getObjectId();
        signIn(invite.ownerId, "Owner");
        ParseX.createRoom(invite.roomTitle, false);
        // createRoom finishes in the background, so the index is read only after the room appears
        // in the owner's list.
        await(() -> roomIndex(invite.roomTitle) >= 0);
        invite.index = roomIndex(invite.roomTitle);
        invite.roomId = ParseX.allRoomsOfPlayers.get(invite.index).getObjectId();
        ParseX.getKeywordPlayersFromParse(invite.inviteeName, "false", 0);
        awaitCall("notifGetKeywordPlayersFromParse");
        ParseX.addInviInRoom(invite.inviteeObjectId, invite.roomId, invite.index);
        awaitCall("notifInviteesSend");
        return invite;
    }

    /** The last push that the server's push adapter logged with text in it. */
    static String awaitPush(String text) {
        // A one-element array lets the lambda keep the latest match across polls.
        String[] line = new String[1];
        await(() -> {
            // The log path is relative to the working directory, and the file is read again on
            // every poll because it may not exist before the first push.
            if (Files.exists(Paths.get("stubs/parse-server/push.log"))) {
                for (String l : Files.readAllLines(Paths.get("stubs/parse-server/push.log"))) {
                    // Keeps the last line that contains the text, so a later push with the same
                    // text replaces an earlier one.
                    line[0] = l.contains(text) ? l : line[0];
                }
            }
            return line[0] != null;
        });
        return line[0];
    }

    /** The index of the room with this title in ParseX's list of the player's rooms, or -1. */
    static int roomIndex(String title) {
        for (int i = 0; i < ParseX.allRoomsOfPlayers.size(); i++) {
            if (title.equals(ParseX.allRoomsOfPlayers.get(i).getString(ParseX.R_TITLE))) {
                return i;
            }
        }
        return -1;
    }

    // Allowed to throw, so conditions can run Parse queries directly.
    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(Condition condition) {
        try {
            // Polls for up to 20 seconds, sleeping 20 ms between rounds.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                // Idling the main looper runs the callbacks that background Parse work has posted
                // there, such as query and save results.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.holds()) {
                    return;
                }
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the wait at once instead of being
            // retried.
            throw new AssertionError(e);
        }
        // Reached only when time runs out. The message lists every recorded call, to show how far
        // the game got.
        fail("timed out; native calls: " + calls);
    }

    /** Waits for the game to be called with name, and answers the whole recorded call. */
    static String awaitCall(String name) {
        // Any matching call already in calls ends the wait at once, which is why tests clear calls
        // before a step they want to wait for.
        await(() -> lastCall(name) != null);
        return lastCall(name);
    }

    static String lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            // Matches the exact name, or the name followed by ':'. So
            // lastCall("setRoomNameAndIds") skips "setRoomNameAndIdsAtIndex:..." because there the
            // name goes on with "A".
            if (calls.get(i).equals(name) || calls.get(i).startsWith(name + ":")) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** The server's current copy of a row. */
    static ParseObject fetch(String className, String objectId) throws Exception {
        // A synchronous get of the server's current copy, apart from any copy the game holds.
        return ParseQuery.getQuery(className).get(objectId);
    }

    // Builds "name:a|b": the first argument follows ':' and each later one follows '|'. String
    // arrays are joined with ',' and int arrays go through Arrays.toString. So rec("setSteps",
    // "k", 3) gives "setSteps:k|3", and an int array {1, 2} is written as "[1, 2]".
    static void rec(String name, Object... args) {
        StringBuilder s = new StringBuilder(name);
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            s.append(i == 0 ? ":" : "|").append(a instanceof String[] ? String.join(",", (String[]) a)
                    : a instanceof int[] ? java.util.Arrays.toString((int[]) a) : a);
        }
        calls.add(s.toString());
    }

    // Records the bare name, then returns the value a test put in answers, or 0.
    static int answer(String name) {
        calls.add(name);
        return answers.getOrDefault(name, 0);
    }

    // Each method here replaces the ParseX method of the same signature and records the call
    // instead of passing it on.
    @Implements(ParseX.class)
    public static class ShadowParseX {
        @Implementation protected static void isMatchExist() { rec("isMatchExist"); }
        @Implementation protected static void notifGetAllPlayersFromParse() { rec("notifGetAllPlayersFromParse"); }
        @Implementation protected static void notifLeaderBoardData() { rec("notifLeaderBoardData"); }
        @Implementation protected static void notifInviteesSend() { rec("notifInviteesSend"); }
        @Implementation protected static void notifInviteAccpted() { rec("notifInviteAccpted"); }
        @Implementation protected static void notifGetRoomsOfPlayer() { rec("notifGetRoomsOfPlayer"); }
        @Implementation protected static void notifCreateMatch() { rec("notifCreateMatch"); }
        @Implementation protected static void notifGetKeywordPlayersFromParse() { rec("notifGetKeywordPlayersFromParse"); }
        @Implementation protected static void notifGetInvitationsOfPlayer() { rec("notifGetInvitationsOfPlayer"); }
        @Implementation protected static void notifGetUpdatedDetails() { rec("notifGetUpdatedDetails"); }
        @Implementation protected static void notifMatchNotCreated() { rec("notifMatchNotCreated"); }
        /**
         * The array is cast to Object so that it reaches rec as one argument instead of spreading
         * into its varargs.
         */
        @Implementation protected static void setAllPlayersNameAndIds(String[] data) { rec("setAllPlayersNameAndIds", (Object) data); }
        @Implementation protected static void setRoomNameAndIds(String[] data) { rec("setRoomNameAndIds", (Object) data); }
        @Implementation protected static void setRoomNameAndIdsAtIndex(String data, int index) { rec("setRoomNameAndIdsAtIndex", data, index); }
        @Implementation protected static void setLeaderboardPlayersData(String[] data) { rec("setLeaderboardPlayersData", (Object) data); }
        @Implementation protected static void setAllInvitersData(String[] data) { rec("setAllInvitersData", (Object) data); }
        @Implementation protected static void getPurchasedSounds(String[] data) { rec("getPurchasedSounds", (Object) data); }
        @Implementation protected static void userDataReady() { rec("userDataReady"); }
        @Implementation protected static void customMessageBox() { rec("customMessageBox"); }
        @Implementation protected static void customMessageBoxInvite(String text) { rec("customMessageBoxInvite", text); }
        @Implementation protected static void coins(int v) { rec("coins", v); }
        @Implementation protected static void updatedXp(int v) { rec("updatedXp", v); }
        @Implementation protected static void updatedScore(int v) { rec("updatedScore", v); }
        @Implementation protected static void updatedWinCount(int v) { rec("updatedWinCount", v); }
        @Implementation protected static void updatedLoseCount(int v) { rec("updatedLoseCount", v); }
        @Implementation protected static void setUpdateCoins(int v) { rec("setUpdateCoins", v); }
        @Implementation protected static void setUpdateXp(int v) { rec("setUpdateXp", v); }
        @Implementation protected static void updateWinCount(int v) { rec("updateWinCount", v); }
        @Implementation protected static void updateLoseCount(int v) { rec("updateLoseCount", v); }
        @Implementation protected static int getWinCount() { return answer("getWinCount"); }
        @Implementation protected static int getLoseCount() { return answer("getLoseCount"); }
        /**
         * Returns true only when a test has given a nonzero answer.
         */
        @Implementation protected static boolean getPackBool() { return answer("getPackBool") != 0; }
        @Implementation protected static void setPackBool() { rec("setPackBool"); }
        @Implementation protected static void setNewDate(String date) { rec("setNewDate", date); }
        @Implementation protected static void setboardData(String[] data) { rec("setboardData", (Object) data); }
        @Implementation protected static void setallPlayerCards(String[] data) { rec("setallPlayerCards", (Object) data); }
        @Implementation protected static void setremoverdFullHandCards(int[] data) { rec("setremoverdFullHandCards", (Object) data); }
        @Implementation protected static void setCurrentTurnInRoom(int turn) { rec("setCurrentTurnInRoom", turn); }
        @Implementation protected static void setboardDataUpdate(String data) { rec("setboardDataUpdate", data); }
        @Implementation protected static void getAchieveDataNotif() { rec("getAchieveDataNotif"); }
        /**
         * Records the key first and then the steps, the reverse of the parameter order.
         */
        @Implementation protected static void setSteps(int steps, String key) { rec("setSteps", key, steps); }
        @Implementation protected static int getplayVscomputer() { return answer("getplayVscomputer"); }
        @Implementation protected static int getplayVshuman() { return answer("getplayVshuman"); }
        @Implementation protected static int getseqWinsVsComputer() { return answer("getseqWinsVsComputer"); }
        @Implementation protected static int getseqWinsVsPlayer() { return answer("getseqWinsVsPlayer"); }
    }

    // Bridge events and turn settings are recorded, while getMyTurn and getTurnCount return test
    // answers, 0 by default.
    @Implements(GTMultiplayerBridge.class)
    public static class ShadowBridge {
        @Implementation protected static void multiplayerGameStarted() { rec("multiplayerGameStarted"); }
        @Implementation protected static void multiplayerGameEnded() { rec("multiplayerGameEnded"); }
        @Implementation protected static void topScoreFromLeaderBoard(int score) { rec("topScoreFromLeaderBoard", score); }
        /**
         * Records the message text and the turn value that AppActivity passes with it.
         */
        @Implementation protected static void getMsg(String key, int dealer) { rec("getMsg", key, dealer); }
        @Implementation protected static void setMaster() { rec("setMaster"); }
        @Implementation protected static void setMasterFalse() { rec("setMasterFalse"); }
        @Implementation protected static void setMyTurn(int turn) { rec("setMyTurn", turn); }
        @Implementation protected static void setCurrentPlayerTurn(int turn) { rec("setCurrentPlayerTurn", turn); }
        @Implementation protected static int getMyTurn() { return answer("getMyTurn"); }
        @Implementation protected static int getTurnCount() { return answer("getTurnCount"); }
    }

    @Implements(GoogleMultiplayer.class)
    public static class ShadowGoogleMultiplayer {
        /**
         * Scores that AppActivity parsed from real-time messages are recorded here as
         * "messageReceived:n".
         */
        @Implementation protected static void messageReceived(int value) { rec("messageReceived", value); }
    }
}
