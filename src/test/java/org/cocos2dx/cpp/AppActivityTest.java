/*
 * Robolectric tests against the local Parse Server for three flows: the intro clip's handoff to
 * the game, creating or loading a player's row at sign-in, and showing a pushed invitation. Each
 * test starts from GameTestBase's freshly built AppActivity. The game's reactions are read from
 * the recorded native calls rather than from the screen.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.fenrefen.wildsequence.R;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.renratia.ParseX;
import com.renratia.PlayVideoActivity;
import com.renratia.SoundMsgRecieved;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class AppActivityTest extends GameTestBase {

    /**
     * Clip URIs are this prefix followed by the clip's number, and the tests compare whole URI
     * strings.
     */
    private static final String CLIP = "android.resource://com.fenrefen.wildsequence/";

    @Test
    public void introClipEndsInTheGame() {
        PlayVideoActivity intro = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.videoView1));
        assertEquals(CLIP + "2130968995", video.getVideoURIString());

        // The shadow VideoView plays nothing, so the completion listener is fired directly.
        video.getOnCompletionListener().onCompletion(null);

        assertEquals(AppActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introErrorPlaysTheAlternateClipThenOpensTheGame() {
        PlayVideoActivity intro = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.videoView1));

        // The first error must switch to the second clip without starting anything, and a second
        // error must open the game.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(CLIP + "2130968996", video.getVideoURIString());
        assertNull(shadowOf(intro).getNextStartedActivity());

        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(AppActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInCreatesTheNewPlayersRow() throws Exception {
        // A new random id means no row exists yet, so sign-in takes the create path.
        String id = newId();
        signIn(id, "Newcomer");

        ParseObject row = fetch(ParseX.P_CLASS, ParseX.playerObject.getObjectId());
        assertEquals("Newcomer", row.getString(ParseX.P_NAME));
        assertEquals("google", row.getString(ParseX.P_TYPE));
        // signIn sets ANDROID_ID to "device-" plus the id, and newPlayer stores that value.
        assertEquals("device-" + id, row.getString(ParseX.P_UDID));
        assertEquals("0", row.getString(ParseX.P_COINS));
        JSONObject achievements = new JSONObject(row.getString(ParseX.P_ACHIEVEMENTS));
        assertEquals(5, achievements.length());
        assertEquals(0, achievements.getJSONObject(ParseX.online10win).getInt("steps"));
        awaitCall("userDataReady");
        // The stored string "0" reaches the game as coins:0 after parseInt.
        assertTrue(calls.contains("coins:0"));
        // The subscription runs in the background, so the installation's channels are polled until
        // they include this player's channel.
        await(() -> {
            List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
            return channels != null && channels.contains("GO" + AppActivity.md5(id));
        });
    }

    @Test
    public void signInLoadsTheExistingPlayersRow() throws Exception {
        String id = newId();
        ParseObject row = new ParseObject(ParseX.P_CLASS);
        row.put(ParseX.P_ID, id);
        row.put(ParseX.P_NAME, "Veteran");
        row.put(ParseX.P_XP, 40);
        row.put(ParseX.P_SCORE, "80");
        row.put(ParseX.P_COINS, "75");
        row.put(ParseX.P_WIN, 3);
        row.put(ParseX.P_LOSE, 1);
        // The row is saved synchronously before sign-in, so the lookup finds it.
        row.save();

        signIn(id, "Veteran");

        assertEquals(row.getObjectId(), ParseX.playerObject.getObjectId());
        // A count of exactly one shows that sign-in reused the row instead of saving a second one.
        assertEquals(1, ParseQuery.getQuery(ParseX.P_CLASS).whereEqualTo(ParseX.P_ID, id).count());
        awaitCall("userDataReady");
        // The strings "75" and "80" arrive as parsed ints, while numeric XP, win and lose pass
        // through getInt unchanged.
        assertTrue(calls.containsAll(List.of("coins:75", "updatedXp:40", "updatedScore:80", "updatedWinCount:3", "updatedLoseCount:1")));
    }

    /** The invitation that InviteTask pushed, handed to the receiver as the push service would. */
    @Test
    public void pushedInvitationIsShownAndReloadsInvitations() throws Exception {
        Invite invite = invite();
        // invite() ends with the owner signed in, so the invitee is signed in again to become the
        // current player.
        signIn(invite.inviteeId, "Guest");
        // Cleared so that calls.get(0) is the receiver's first call.
        calls.clear();
        // The logged push is the JSON the server sent, and its channel list must include the
        // invitee's channel.
        JSONObject push = new JSONObject(awaitPush(invite.roomId));
        assertTrue(push.getJSONArray("channels").toString().contains("GO" + AppActivity.md5(invite.inviteeId)));
        Intent intent = new Intent("com.parse.push.intent.RECEIVE");
        intent.putExtras(new Bundle());
        // Only the push's data object is passed, as a JSON string in the extra.
        intent.putExtra("com.parse.Data", push.getJSONObject("data").toString());

        new SoundMsgRecieved().onReceive(activity, intent);

        assertEquals("customMessageBoxInvite:Owner invites you to a match", calls.get(0));
        // Reloaded invitations list the inviter's name and the room title joined by ^.
        assertTrue(awaitCall("setAllInvitersData").contains("Owner^" + invite.roomTitle));
    }
}
