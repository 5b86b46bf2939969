/*
 * Drives GTMultiplayerBridge the way the game calls it, with each sdk type passed to authenticate,
 * and checks the results through static fields of Nextpeer, Games, AppActivity and the GameCircle
 * client, plus the calls list from GameTestBase. Each test signs in or authenticates, then starts
 * a match or submits scores. It then asserts on scores, rooms, started activities and delivered
 * messages. The received map is one map shared across test instances, so it is cleared before
 * every test; AppActivity statics such as mRoom are read as the bridge left them.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.nextpeer.android.Nextpeer;
import com.renratia.GTMultiplayerBridge;
import com.renratia.ParseX;
import com.renratia.gtmultiplayer.GTMultiplayer;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MultiplayerTest extends GameTestBase {

    /**
     * A fresh id for each test instance, used as the leaderboard id and as a client argument to
     * authenticate, so scores from different tests land on different boards as long as newId gives
     * distinct ids.
     */
    private final String board = newId();
    /**
     * The map the real-time multiplayer class delivers into, keyed by participant id, holding each
     * message's text in send order.
     */
    private final Map<String, List<String>> received = Games.RealTimeMultiplayer.received;

    /**
     * Runs before each test because the map outlives a test instance; without the clear, the
     * isEmpty check after leaving a match could see messages from an earlier test.
     */
    @Before
    public void forgetMessages() {
        received.clear();
    }

    /**
     * Passes board in two argument positions. The tests below expect type 0 to use Nextpeer, 1 to
     * do nothing, 2 to use Google sign-in and 3 to use GameCircle.
     */
    private void authenticate(int sdkType) {
        GTMultiplayerBridge.authenticate("np-key", board, "client", board, sdkType);
    }

    /**
     * Signs a new player in and opens a real-time room of the given size; the returned id lets
     * callers tell their own participant, p_ followed by the id, apart from the opponents.
     */
    private String signedInRoom(int players) {
        String id = newId();
        signIn(id, "Ann");
        GTMultiplayerBridge.startMultiplayerReal(players);
        return id;
    }

    @Test
    public void nextpeerTournamentRunsFromLaunchToFinalScore() {
        // Under type 0, startMultiplayer starts a tournament, liveSubmitScore reports a running
        // score and submitScore ends it with a final score, which triggers multiplayerGameEnded.
        authenticate(0);
        GTMultiplayerBridge.startMultiplayer();
        assertTrue(calls.contains("multiplayerGameStarted"));

        GTMultiplayerBridge.liveSubmitScore(12);
        GTMultiplayerBridge.submitScore(40);
        assertEquals(12, Nextpeer.liveScore);
        assertEquals(40, Nextpeer.finalScore);
        assertTrue(calls.contains("multiplayerGameEnded"));

        GTMultiplayerBridge.submitScore(99); // no tournament now: dropped
        // Under this type the top-score request sends the game no answer, so lastCall stays null.
        GTMultiplayerBridge.getTopScoreFromLeaderBoard();
        assertEquals(40, Nextpeer.finalScore);
        assertNull(lastCall("topScoreFromLeaderBoard"));

        GTMultiplayerBridge.showLeaderBoard(); // the dashboard
        assertTrue(Nextpeer.isCurrentlyInTournament());
    }

    @Test
    public void sdkTypeOneStartsNothing() {
        // Type 1 must leave every bridge call without effect: no callback reaches the game and no
        // room is created.
        authenticate(1);
        GTMultiplayerBridge.startMultiplayer();
        GTMultiplayerBridge.submitScore(5);
        GTMultiplayerBridge.liveSubmitScore(5);
        GTMultiplayerBridge.showLeaderBoard();
        GTMultiplayerBridge.getTopScoreFromLeaderBoard();
        assertEquals(List.of(), calls);
        assertNull(AppActivity.mRoom);
    }

    @Test
    public void googleLeaderboardKeepsTheBestScoreAndShowsTheBoard() {
        // Signing in without authenticate is enough for the Google leaderboard path; a player with
        // no score yet reads back 0.
        signIn(newId(), "Ann");
        GTMultiplayerBridge.getTopScoreFromLeaderBoard();
        assertEquals("topScoreFromLeaderBoard:0", lastCall("topScoreFromLeaderBoard"));

        // Submitting 70 and then 50 still reads back 70, so a lower later score does not replace
        // the best one.
        GTMultiplayerBridge.submitScore(70);
        GTMultiplayerBridge.submitScore(50);
        GTMultiplayerBridge.getTopScoreFromLeaderBoard();
        assertEquals("topScoreFromLeaderBoard:70", lastCall("topScoreFromLeaderBoard"));

        GTMultiplayerBridge.showLeaderBoard();
        // The board opens as an activity for result, and the test checks the leaderboard extra and
        // the request code the bridge uses.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("g-board", shown.intent.getStringExtra("leaderboardId"));
        assertEquals(1221, shown.requestCode);
    }

    @Test
    public void signedOutGoogleCallsSignInInstead() {
        String id = newId();
        // An empty games.playerId property leaves the player signed out during authenticate;
        // setting the id afterwards lets the next sign-in attempt succeed.
        System.setProperty("games.playerId", "");
        authenticate(2);
        GTMultiplayerBridge.submitScore(30); // dropped while signed out
        System.setProperty("games.playerId", id);

        // Starting a match while signed out shows a toast and signs in instead of opening a room;
        // the await covers the Parse player load that follows sign-in asynchronously.
        GTMultiplayerBridge.startMultiplayerReal(2);
        assertTrue(ShadowToast.showedToast("Sign in first"));
        assertTrue(GTMultiplayer.gamesHelper.isSignedIn());
        assertNull(AppActivity.mRoom);
        await(() -> ParseX.playerObject != null);

        // Each of the two calls starts from a fresh signed-out state, and loaded marks where this
        // round's calls begin, so a userDataReady from an earlier round cannot satisfy the await.
        for (Runnable call : new Runnable[] { GTMultiplayerBridge::showLeaderBoard, GTMultiplayerBridge::getTopScoreFromLeaderBoard }) {
            System.setProperty("games.playerId", "");
            authenticate(2);
            System.setProperty("games.playerId", id);
            int loaded = calls.size();
            call.run();
            assertTrue(GTMultiplayer.gamesHelper.isSignedIn());
            await(() -> calls.subList(loaded, calls.size()).contains("userDataReady"));
        }
        // While signed out, neither call shows the board or reports a top score, and the score of
        // 30 submitted earlier was not stored.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(lastCall("topScoreFromLeaderBoard"));
        assertFalse(Games.Leaderboards.scores.getOrDefault(board, Map.of()).containsKey(id));
    }

    @Test
    public void googleQuickMatchConnectsARoomOfTheSignedInPlayer() {
        // A quick match on Google fills a two-player room with the signed-in player and one
        // opponent, and the ids and playing flags are copied into AppActivity statics.
        String id = newId();
        signIn(id, "Ann");
        GTMultiplayerBridge.startMultiplayer();

        assertEquals(List.of("p_" + id, "p_opponent1"), AppActivity.mRoom.getParticipantIds());
        assertEquals("p_" + id, AppActivity.myID);
        assertEquals(AppActivity.mRoom.getParticipantIds(), AppActivity.participantIDs);
        assertTrue(AppActivity.mPlaying && AppActivity.playerFound);
        assertTrue(calls.contains("multiplayerGameStarted"));
    }

    @Test
    public void messagesReachEveryOtherParticipant() {
        // A three-player room has two opponents; each receives every message in send order, and
        // the sender receives none.
        String id = signedInRoom(3);
        GTMultiplayerBridge.sendCardsFromDeckToOtherPlayers("AS|KD||3C", "deck");
        GTMultiplayerBridge.sendMessageToOthers("chat", "hi");
        GTMultiplayerBridge.liveSubmitScore(33);
        GTMultiplayerBridge.playerXQuited("Ann");

        // The cards are split on |, and the empty entry between KD and 3C is dropped. A live score
        // is sent as the bare number, and quitting sends a PlayerLeft object.
        List<String> expected = List.of("{\"deck\":[\"AS\",\"KD\",\"3C\"]}", "{\"chat\":\"hi\"}", "33", "{\"PlayerLeft\":\"Ann\"}");
        assertEquals(expected, received.get("p_opponent1"));
        assertEquals(expected, received.get("p_opponent2"));
        assertNull(received.get("p_" + id));
    }

    @Test
    public void leavingTheMatchLeavesTheRoomAndSilencesMessages() {
        signedInRoom(2);
        // The delayed step is posted so the test can check that leaving the match removes it from
        // the handler before it fires.
        AppActivity.myRunnable = () -> calls.add("late step");
        AppActivity.handler.postDelayed(AppActivity.myRunnable, 10);
        String room = AppActivity.mRoom.getRoomId();
        GTMultiplayerBridge.cancleMatch();
        assertTrue(AppActivity.cancelMatch);
        assertFalse(AppActivity.playerFound || AppActivity.mPlaying);
        assertFalse(Games.RealTimeMultiplayer.rooms.containsKey(room));

        // Both leaveMatch and playerQuit are checked on a newly started room, and each must clear
        // mRoom and remove the room from the room table.
        for (Runnable leave : new Runnable[] { GTMultiplayerBridge::leaveMatch, GTMultiplayerBridge::playerQuit }) {
            GTMultiplayerBridge.startMultiplayerReal(2);
            String next = AppActivity.mRoom.getRoomId();
            leave.run();
            assertNull(AppActivity.mRoom);
            assertFalse(Games.RealTimeMultiplayer.rooms.containsKey(next));
        }

        // With no room left, these sends must deliver nothing; idling the main looper for a
        // second, well past the 10 ms delay, shows that the posted step was removed.
        GTMultiplayerBridge.sendMessageToOthers("chat", "hi");
        GTMultiplayerBridge.sendCardsFromDeckToOtherPlayers("AS", "deck");
        GTMultiplayerBridge.liveSubmitScore(33);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(received.isEmpty());
        assertFalse(calls.contains("late step"));
    }

    @Test
    public void receivedMessagesGoToTheGameWithTheCurrentTurn() {
        // The turn set here is appended after | to a JSON message passed to getMsg, while a
        // message holding only a number goes to messageReceived.
        GTMultiplayerBridge.setCurrentturn(2);
        activity.onRealTimeMessageReceived(new RealTimeMessage("{\"chat\":\"hi\"}".getBytes()));
        activity.onRealTimeMessageReceived(new RealTimeMessage("57".getBytes()));
        assertEquals(List.of("getMsg:{\"chat\":\"hi\"}|2", "messageReceived:57"), calls);
    }

    @Test
    public void gameCircleLeaderboardKeepsTheBestScoreAndShowsTheBoard() {
        // Under type 3, submitting 20 and then 10 keeps 20, and the live score of 90 never becomes
        // the reported top score.
        authenticate(3);
        GTMultiplayerBridge.submitScore(20);
        GTMultiplayerBridge.submitScore(10);
        GTMultiplayerBridge.liveSubmitScore(90); // GameCircle has no live scores
        GTMultiplayerBridge.startMultiplayer(); // logs in again
        GTMultiplayerBridge.getTopScoreFromLeaderBoard();
        assertEquals("topScoreFromLeaderBoard:20", lastCall("topScoreFromLeaderBoard"));

        GTMultiplayerBridge.showLeaderBoard();
        // The one-element array lets the lambda hand the client out; the assertion relies on the
        // callback having run before initialize returns.
        LeaderboardsClient[] client = new LeaderboardsClient[1];
        AmazonGamesClient.initialize(activity, c -> client[0] = c.getLeaderboardsClient(), EnumSet.of(AmazonGamesFeature.Leaderboards));
        assertEquals(board, client[0].shownLeaderboard);
    }
}
