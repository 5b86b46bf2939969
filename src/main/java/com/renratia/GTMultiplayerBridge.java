/*
 * Connects game code to Google Play Games real-time multiplayer and to the GTMultiplayer helper
 * through static entry points, and declares native callbacks bound through JNI. Almost every
 * public method posts a Runnable to the UI thread of the activity stored by
 * initGTMultiplayerBridge. That Runnable then delegates to GTMultiplayer or works on the static
 * match state held in AppActivity: mRoom, myID, the participant collections and the turn and sync
 * flags. initGTMultiplayerBridge must run before any posting method, and setMultiplayerListener
 * before startMultiplayerReal, so that rooms are built with the listeners.
 */
package com.renratia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.renratia.gtmultiplayer.GTMultiplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GTMultiplayerBridge {

    /**
     * Every posting method calls get() on this reference without a null check, so calling before
     * initGTMultiplayerBridge, or after the activity has been collected, throws a
     * NullPointerException.
     */
    public static WeakReference<Cocos2dxActivity> s_activity;

    private static WeakReference<Activity> s_activityInfo = null;

    private static final String TAG = "GTWrapper";

    public static final int RC_SELECT_PLAYERS = 1122;

    /**
     * Strong reference to the same activity, used by startQuickGame for the window flag and by
     * startMultiplayerReal for the sign-in Toast.
     */
    private static Cocos2dxActivity activity;
    /**
     * The three listeners stay null until setMultiplayerListener stores them;
     * makeBasicRoomConfigBuilder and the leave calls read whatever is stored at that moment.
     */
    private static RoomUpdateListener roomUpdateListener;
    private static RealTimeMessageReceivedListener messageReceiveListener;
    private static RoomStatusUpdateListener roomStatusUpdateListener;

    /**
     * Stores the activity both weakly and strongly; a later call replaces both references.
     */
    public static void initGTMultiplayerBridge(Cocos2dxActivity activity) {
        Log.v(TAG, "initGTWrapper");
        GTMultiplayerBridge.s_activity = new WeakReference<>(activity);
        s_activityInfo = null;
        GTMultiplayerBridge.activity = activity;
    }

    /**
     * The three IDs are written on the UI thread before authentication is chosen by sdkType: 0, 1,
     * 2 and 3 each pick one SDK. Any other value still stores the IDs but starts no
     * authentication.
     */
    public static void authenticate(final String NEXTPEER_ID, final String GAMECIRCLE_LEADERBOARD_ID, final String GOOGLE_CLIENT_ID, final String GOOGLE_LEADERBOARD_ID, final int sdkType) {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GTMultiplayer.nextPeer_ID = NEXTPEER_ID;
                GTMultiplayer.google_LBID = GOOGLE_LEADERBOARD_ID;
                GTMultiplayer.gameCircle_LBID = GAMECIRCLE_LEADERBOARD_ID;
                if (sdkType == 0) {
                    GTMultiplayer.authenticate(GTMultiplayer.kSDKs.GT_NEXTPEER);
                } else if (sdkType == 1) {
                    GTMultiplayer.authenticate(GTMultiplayer.kSDKs.GT_GAMECENTER);
                } else if (sdkType == 2) {
                    GTMultiplayer.authenticate(GTMultiplayer.kSDKs.GT_GOOGLE);
                } else if (sdkType == 3) {
                    GTMultiplayer.authenticate(GTMultiplayer.kSDKs.GT_GAMECIRCLE);
                }
            }
        });
    }

    public static void setMultiplayerListener(RealTimeMessageReceivedListener ml, RoomUpdateListener rul, RoomStatusUpdateListener rsul) {
        GTMultiplayerBridge.messageReceiveListener = ml;
        GTMultiplayerBridge.roomUpdateListener = rul;
        GTMultiplayerBridge.roomStatusUpdateListener = rsul;
    }

    public static void startMultiplayer() {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GTMultiplayer.startMultiplayer();
            }
        });
    }

    public static void submitScore(final int score) {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GTMultiplayer.submitScore(score);
            }
        });
    }

    /**
     * Turns a '|'-separated string into a JSON array under key and sends it reliably to every
     * other participant. For example, "AS|10H|KD" with key "deck" becomes
     * {"deck":["AS","10H","KD"]}. StringTokenizer drops empty tokens, so "AS||KD" gives two
     * elements and an empty string gives an empty array.
     */
    public static void sendCardsFromDeckToOtherPlayers(final String allCards, final String key) {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    StringTokenizer st = new StringTokenizer(allCards, "|");
                    JSONArray arr = new JSONArray();
                    while (st.hasMoreTokens()) {
                        arr.put(st.nextToken());
                    }
                    // With no current room nothing is sent and the call has no effect beyond the
                    // parsing.
                    if (AppActivity.mRoom != null) {
                        JSONObject map = new JSONObject();
                        map.put(key, arr);
                        // getBytes uses the platform default charset, so receivers must decode
                        // with the same charset.
                        byte[] mes = map.toString().getBytes();
                        // One reliable message goes to each participant ID in the room, and the
                        // loop reads the list again on each pass.
                        for (int i = 0; i < AppActivity.mRoom.getParticipantIds().size(); i++) {
                            // The local player is skipped by comparing IDs without regard to case;
                            // if myID is still the empty string set at reset, no participant
                            // matches and all of them receive the message.
                            if (!AppActivity.myID.equalsIgnoreCase(AppActivity.mRoom.getParticipantIds().get(i))) {
                                // The sent callback is empty, so delivery failures are not
                                // reported to the caller.
                                Games.RealTimeMultiplayer.sendReliableMessage(GTMultiplayer.gamesHelper.getApiClient(), new RealTimeMultiplayer.ReliableMessageSentCallback() {
                                    @Override
                                    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                                    }
                                }, mes, AppActivity.mRoom.getRoomId(), AppActivity.mRoom.getParticipantIds().get(i));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void liveSubmitScore(final int score) {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GTMultiplayer.liveSubmitScore(score);
            }
        });
    }

    public static void showLeaderBoard() {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GTMultiplayer.showLeaderBoard();
            }
        });
    }

    public static void getTopScoreFromLeaderBoard() {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GTMultiplayer.getTopScoreFromLeaderBoard();
            }
        });
    }

    /**
     * Room settings shared by the auto-match path. Play Games auto-matching only pairs rooms with
     * the same variant, so only players whose rooms also use variant 1 are matched.
     */
    private static RoomConfig.Builder makeBasicRoomConfigBuilder() {
        RoomConfig.Builder builder = RoomConfig.builder(roomUpdateListener);
        builder.setMessageReceivedListener(messageReceiveListener);
        builder.setRoomStatusUpdateListener(roomStatusUpdateListener);
        builder.setVariant(1);
        return builder;
    }

    private static void startQuickGame(int minRequiredOpponents, int maxRequiredOpponents) {
        // The arguments count all players including the local one, so 1 is subtracted to get
        // opponents. For example, startMultiplayerReal(4) asks for exactly 3 opponents. The
        // exclusive bit mask 0 assigns no roles.
        Bundle am = RoomConfig.createAutoMatchCriteria(minRequiredOpponents - 1, maxRequiredOpponents - 1, 0);
        RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
        roomConfigBuilder.setAutoMatchCriteria(am);
        RoomConfig roomConfig = roomConfigBuilder.build();
        // The room is created asynchronously; the result arrives through the stored
        // RoomUpdateListener.
        Games.RealTimeMultiplayer.create(GTMultiplayer.gamesHelper.getApiClient(), roomConfig);
        // keep the screen on
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Same send path as sendCardsFromDeckToOtherPlayers but with a plain string value, such as
     * {"PlayerLeft":"name"} built by playerXQuited.
     */
    public static void sendMessageToOthers(final String key, final String message) {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppActivity.mRoom != null) {
                        JSONObject map = new JSONObject();
                        map.put(key, message);
                        byte[] mes = map.toString().getBytes();
                        for (int i = 0; i < AppActivity.mRoom.getParticipantIds().size(); i++) {
                            if (!AppActivity.myID.equalsIgnoreCase(AppActivity.mRoom.getParticipantIds().get(i))) {
                                Games.RealTimeMultiplayer.sendReliableMessage(GTMultiplayer.gamesHelper.getApiClient(), new RealTimeMultiplayer.ReliableMessageSentCallback() {
                                    @Override
                                    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                                    }
                                }, mes, AppActivity.mRoom.getRoomId(), AppActivity.mRoom.getParticipantIds().get(i));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the shared match state before each attempt, then sets both player limits to
     * minPlayer, so every room asks for one fixed size.
     */
    public static void startMultiplayerReal(final int minPlayer) {
        s_activity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.participants = new HashMap<>();
                AppActivity.mPlaying = false;
                AppActivity.myID = "";
                AppActivity.participantIDs = new ArrayList<>();
                AppActivity.syncedPlayers = new HashMap<>();
                AppActivity.isMaster = false;
                AppActivity.allSynced = false;
                AppActivity.currentlyPlayerTurn = 0;
                // Clearing mRoom here means sends made during matchmaking do nothing until a room
                // is stored again.
                AppActivity.mRoom = null;
                AppActivity.MAX_PLAYERS = minPlayer;
                AppActivity.MIN_PLAYERS = minPlayer;
                if (GTMultiplayer.gamesHelper.isSignedIn()) {
                    startQuickGame(minPlayer, minPlayer);
                } else {
                    Toast.makeText(activity, "Sign in first", Toast.LENGTH_SHORT).show();
                    GTMultiplayer.gamesHelper.beginUserInitiatedSignIn();
                }
            }
        });
    }

    /**
     * Besides the reset done by startMultiplayerReal, this sets cancelMatch, clears playerFound
     * and drops any pending Runnable, then leaves the room if one exists.
     */
    public static void cancleMatch() {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AppActivity.cancelMatch = true;
                AppActivity.participants = new HashMap<>();
                AppActivity.mPlaying = false;
                AppActivity.myID = "";
                AppActivity.participantIDs = new ArrayList<>();
                AppActivity.syncedPlayers = new HashMap<>();
                AppActivity.isMaster = false;
                AppActivity.allSynced = false;
                AppActivity.currentlyPlayerTurn = 0;
                AppActivity.playerFound = false;
                // Removing the callback and nulling myRunnable stops a delayed task posted through
                // AppActivity.handler from firing after the match is cancelled.
                if (AppActivity.handler != null && AppActivity.myRunnable != null) {
                    AppActivity.handler.removeCallbacks(AppActivity.myRunnable);
                    AppActivity.myRunnable = null;
                }
                if (AppActivity.mRoom != null) {
                    // mRoom is cleared right after leave is requested, without waiting for the
                    // listener to confirm, so later sends stop at once.
                    Games.RealTimeMultiplayer.leave(GTMultiplayer.gamesHelper.getApiClient(), roomUpdateListener, AppActivity.mRoom.getRoomId());
                    AppActivity.mRoom = null;
                }
            }
        });
    }

    /**
     * Leaves the room but keeps the participant, turn and sync state, unlike cancleMatch.
     */
    public static void leaveMatch() {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppActivity.mRoom != null) {
                    Games.RealTimeMultiplayer.leave(GTMultiplayer.gamesHelper.getApiClient(), roomUpdateListener, AppActivity.mRoom.getRoomId());
                    AppActivity.mRoom = null;
                }
            }
        });
    }

    /**
     * Same body as leaveMatch: leaves the room and clears mRoom only.
     */
    public static void playerQuit() {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppActivity.mRoom != null) {
                    Games.RealTimeMultiplayer.leave(GTMultiplayer.gamesHelper.getApiClient(), roomUpdateListener, AppActivity.mRoom.getRoomId());
                    AppActivity.mRoom = null;
                }
            }
        });
    }

    /**
     * The Runnable calls sendMessageToOthers, which posts a second Runnable, so the message goes
     * out on a later pass of the UI loop.
     */
    public static void playerXQuited(final String playerName) {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageToOthers("PlayerLeft", playerName);
            }
        });
    }

    /**
     * The write is posted to the UI thread, so it takes effect only after Runnables posted earlier
     * have run.
     */
    public static void setCurrentturn(final int turn) {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.currentlyPlayerTurn = turn;
            }
        });
    }

    /**
     * The native methods below have no Java body; they bind through JNI to a loaded native
     * library, and calling one before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void distributeCards();

    public static native void setMaster();

    public static native int getMyTurn();

    public static native int getTurnCount();

    public static native void topScoreFromLeaderBoard(int score);

    public static native void getMsg(String key, int dealer);

    public static native void setPlayerNames(String[] playerNames);

    public static native void passTurn(String key, int dealer);

    public static native void setMyTurn(int dealer);

    public static native void multiplayerGameStarted();

    public static native void multiplayerGameEnded();

    public static native void pleaseArrangeYourBoards(int[] c);

    public static native void PlayerLeft(String name);

    public static native void setMasterFalse();

    public static native void setCurrentPlayerTurn(int dealer);

    public static native void allSynced();

}
