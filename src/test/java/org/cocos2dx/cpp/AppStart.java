/*
 * Runs the launch path once as a test. It fires the intro's completion listener by hand, builds
 * AppActivity from the intent that the listener starts, and prints whether ParseX and the bridge
 * point at that activity and how many player rows the server holds. Parse is reset at the end so
 * later tests can initialize it again.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.VideoView;

import com.fenrefen.wildsequence.R;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.renratia.GTMultiplayerBridge;
import com.renratia.ParseX;
import com.renratia.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Starts the app under Robolectric, as the README's start command: the launcher plays the intro
 * clip to its end, then the game's activity opens on the local Parse Server. Prints each activity
 * it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The permission is granted before any activity is built, as GameTestBase does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        PlayVideoActivity intro = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        ShadowVideoView clip = shadowOf((VideoView) intro.findViewById(R.id.videoView1));
        System.out.println("opened " + intro.getClass().getName() + ", playing " + clip.getVideoURIString());
        clip.getOnCompletionListener().onCompletion(null);

        // Building AppActivity from the intent the intro started takes it through create and
        // resume, so ParseX and the bridge are set up on it.
        Intent next = shadowOf(intro).getNextStartedActivity();
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        System.out.println("opened " + next.getComponent().getClassName() + ", ParseX on it: " + (ParseX.activity == game)
                + ", bridge on it: " + (GTMultiplayerBridge.s_activity.get() == game) + ", players on the Parse Server at "
                + game.getString(R.string.parse_server) + ": " + ParseQuery.getQuery(ParseX.P_CLASS).count());
        ParseReset.reset();
    }
}
