/*
 * Exercises UnityAndroidInterface, the static bridge through which a Unity game drives Play Games
 * sign-in, achievements, leaderboards, cloud save and multiplayer, with GPGSActivity as the host
 * screen. Results come back as UnityPlayer messages holding a receiver, a method name and a
 * payload; sent() filters them by method, and last() parses the newest one as JSON.
 * PlayGamesServer holds the signed-in player, saved states, invitations and rooms. A test usually
 * calls StartPlay, then StartConnections, then inspects the messages and the screens started for
 * result. StartPlay must get true for cloud save to work.
 */
package com.talrator.gpgsunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.PlayGamesServer;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidInterfaceTest {

    private Activity activity;

    @Before
    public void startLauncher() {
        // Both the server state and the message list are static, so they are cleared before each
        // test.
        PlayGamesServer.reset();
        UnityPlayer.messages.clear();
        Context app = RuntimeEnvironment.getApplication();
        // Confirms that the manifest makes GPGSActivity the launcher, then builds it from that
        // launch intent. SetActivity(null) clears any activity a previous test set.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(GPGSActivity.class.getName(), found.get(0).activityInfo.name);
        activity = Robolectric.buildActivity(GPGSActivity.class, launcher.setClassName(app, GPGSActivity.class.getName())).setup().get();
        UnityAndroidInterface.SetActivity(null);
    }

    /**
     * The player is signed in on the server before connecting, so StartConnections succeeds
     * without a sign-in screen. The sign-in messages are then discarded, so tests count only their
     * own.
     */
    private void signedIn(boolean plus) {
        PlayGamesServer.signIn("player1", "Angler");
        UnityAndroidInterface.StartPlay(plus);
        UnityAndroidInterface.StartConnections();
        UnityPlayer.messages.clear();
    }

    /**
     * Any message to a receiver other than UnityGameObjectReceiver fails the test outright, rather
     * than just being filtered out.
     */
    private static List<String> sent(String method) {
        List<String> found = new ArrayList<String>();
        for (String[] m : UnityPlayer.messages) {
            assertEquals("UnityGameObjectReceiver", m[0]);
            if (m[1].equals(method)) {
                found.add(m[2]);
            }
        }
        return found;
    }

    /**
     * Only the newest payload is parsed, since earlier calls in the same test leave older messages
     * in the list.
     */
    private static JsonObject last(String method) {
        List<String> found = sent(method);
        assertFalse("no " + method + " in " + UnityPlayer.messages.size() + " messages", found.isEmpty());
        return JsonParser.parseString(found.get(found.size() - 1)).getAsJsonObject();
    }

    /**
     * The tests tell screens apart by request code: 5000 for the sign-in resolution, 5001 for
     * achievements and leaderboards, 10000 for player selection and 10001 for the invitation
     * inbox.
     */
    private ShadowActivity.IntentForResult nextScreen(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void launcherBecomesTheInstanceAndHandsResultsToThePlugin() {
        assertSame(activity, GPGSActivity.getInstance());
        assertSame(activity, UnityPlayer.currentActivity);
        // With mHelper cleared, a result arriving at the activity produces exactly one OnError.
        UnityAndroidInterface.getInstance().mHelper = null;
        Intent video = new Intent(Intent.ACTION_VIEW);
        activity.startActivityForResult(video, 1);
        shadowOf(activity).receiveResult(video, Activity.RESULT_OK, null);
        assertEquals(1, sent("OnError").size());
        UnityAndroidInterface.StartPlay(false);
        UnityAndroidInterface.SetSignInMessages("Signing in", "Signing out");
        // A user-started sign-in with nobody signed in opens the resolution screen and a progress
        // dialog showing the message set above. Signing in on the server before the OK result lets
        // it succeed and hides the dialog.
        UnityAndroidInterface.BeginUserInitiatedSignIn();
        ShadowActivity.IntentForResult resolution = nextScreen(5000);
        assertEquals(GooglePlayServicesClient.ACTION_SIGN_IN, resolution.intent.getAction());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Signing in", shadowOf(progress).getMessage());
        PlayGamesServer.signIn("player1", "Angler");
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Sign In Successful."), sent("OnSignInSucceeded"));
        assertTrue(UnityAndroidInterface.IsSignedIn());
        assertFalse(progress.isShowing());
    }

    @Test
    public void signInFailsSilentlyOrWhenTheScreenIsCancelled() {
        // An automatic connect with nobody signed in fails quietly, with one OnSignInFailed and no
        // screen. Cancelling the user-started screen adds a second failure.
        UnityAndroidInterface.StartPlay(false);
        UnityAndroidInterface.StartConnections();
        assertEquals(Arrays.asList("Sign In Failed."), sent("OnSignInFailed"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        UnityAndroidInterface.BeginUserInitiatedSignIn();
        shadowOf(activity).receiveResult(nextScreen(5000).intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, sent("OnSignInFailed").size());
        assertFalse(UnityAndroidInterface.IsSignedIn());
        assertTrue(sent("OnSignInSucceeded").isEmpty());
    }

    @Test
    public void stopKeepsTheAccountAndSignOutForgetsIt() {
        signedIn(true);
        assertTrue(UnityAndroidInterface.IsSignedIn());
        // StopPlay disconnects but keeps the account, so reconnecting signs in again with no
        // screen. SignOut forgets the account, so the next connect fails.
        UnityAndroidInterface.StopPlay();
        assertFalse(UnityAndroidInterface.IsSignedIn());
        UnityAndroidInterface.StartConnections();
        assertEquals(1, sent("OnSignInSucceeded").size());

        UnityAndroidInterface.SignOut();
        assertFalse(UnityAndroidInterface.IsSignedIn());
        UnityAndroidInterface.StartConnections();
        assertEquals(1, sent("OnSignInFailed").size());
        assertFalse(UnityAndroidInterface.IsSignedIn());
    }

    @Test
    public void achievements() {
        UnityAndroidInterface.StartPlay(false);
        // Showing achievements before connecting answers with a single "Not signed in!" error and
        // no screen.
        UnityAndroidInterface.ShowAchievements();
        assertEquals(Arrays.asList("Not signed in!"), sent("OnError"));
        UnityPlayer.messages.clear();

        signedIn(false);
        UnityAndroidInterface.ShowAchievements();
        assertEquals(GamesClient.ACTION_VIEW_ACHIEVEMENTS, nextScreen(5001).intent.getAction());
        // The immediate variants report through OnAchievementUpdated with status 0. The plain
        // variants send nothing, so the count stays at the two immediate updates.
        UnityAndroidInterface.UnlockAchievementImmediate("first_fish");
        JsonObject updated = last("OnAchievementUpdated");
        assertEquals("first_fish", updated.get("achievementId").getAsString());
        assertEquals(0, updated.get("statusCode").getAsInt());
        UnityAndroidInterface.IncrementAchievementImmediate("hundred_fish", 5);
        assertEquals("hundred_fish", last("OnAchievementUpdated").get("achievementId").getAsString());
        UnityAndroidInterface.UnlockAchievement("big_one");
        UnityAndroidInterface.IncrementAchievement("hundred_fish", 1);
        assertEquals(2, sent("OnAchievementUpdated").size());
        assertTrue(sent("OnError").isEmpty());
    }

    @Test
    public void leaderboards() {
        UnityAndroidInterface.StartPlay(false);
        UnityAndroidInterface.ShowLeaderboards();
        assertEquals(Arrays.asList("Not signed in!"), sent("OnError"));

        signedIn(false);
        UnityAndroidInterface.ShowLeaderboard("weight");
        Intent one = nextScreen(5001).intent;
        assertEquals(GamesClient.ACTION_VIEW_LEADERBOARD, one.getAction());
        assertEquals("weight", one.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
        UnityAndroidInterface.ShowLeaderboards();
        assertEquals(GamesClient.ACTION_VIEW_LEADERBOARDS, nextScreen(5001).intent.getAction());
        // SubmitScore sends no report, while SubmitScoreImmediate sends OnScoreSubmitted naming
        // the leaderboard and the player, with status 0.
        UnityAndroidInterface.SubmitScore("weight", 1200);
        assertTrue(sent("OnScoreSubmitted").isEmpty());
        UnityAndroidInterface.SubmitScoreImmediate("length", 87);
        JsonObject submitted = last("OnScoreSubmitted");
        assertEquals("length", submitted.get("leaderboardId").getAsString());
        assertEquals("player1", submitted.get("playerId").getAsString());
        assertEquals(0, submitted.get("statusCode").getAsInt());
    }

    @Test
    public void cloudSaveLoadsSavedStateAndResolvesConflicts() {
        signedIn(true);
        // Loading an unsaved slot reports status 2002 and no localData field.
        UnityAndroidInterface.LoadFromCloud(2, true);
        JsonObject missing = last("OnStateLoaded");
        assertEquals(2002, missing.get("statusCode").getAsInt());
        assertFalse(missing.has("localData"));
        // An immediate save is echoed through OnStateLoaded. The later load returns gold=20, so
        // the plain save was stored as well.
        UnityAndroidInterface.SaveToCloudImmediate(1, "gold=10");
        JsonObject saved = last("OnStateLoaded");
        assertEquals("gold=10", saved.get("localData").getAsString());
        assertEquals(1, saved.get("stateKey").getAsInt());
        assertEquals(0, saved.get("statusCode").getAsInt());
        UnityAndroidInterface.SaveToCloud(1, "gold=20");
        UnityAndroidInterface.LoadFromCloud(1, false);
        assertEquals("gold=20", last("OnStateLoaded").get("localData").getAsString());

        // Changing the server copy behind the client makes the next save conflict and report both
        // versions. Resolving with the server version writes it back and reloads it.
        PlayGamesServer.putState(1, "gold=99".getBytes());
        UnityAndroidInterface.SaveToCloudImmediate(1, "gold=30");
        JsonObject conflict = last("OnStateConflict");
        assertEquals("gold=30", conflict.get("localData").getAsString());
        assertEquals("gold=99", conflict.get("serverData").getAsString());
        UnityAndroidInterface.ResolveState(1, "gold=99|gold=30", "gold=99");
        assertEquals("gold=99", last("OnStateLoaded").get("localData").getAsString());
        assertEquals("gold=99", new String(PlayGamesServer.getState(1)));

        // After loading with true, a further server-side change wins over the local save without
        // an OnStateConflict, as the single conflict counted below shows.
        UnityAndroidInterface.LoadFromCloud(1, true);
        PlayGamesServer.putState(1, "gold=77".getBytes());
        UnityAndroidInterface.SaveToCloudImmediate(1, "gold=35");
        assertEquals("gold=77", last("OnStateLoaded").get("localData").getAsString());
        assertEquals("gold=77", new String(PlayGamesServer.getState(1)));

        // After a fresh stop and start, the save simply overwrites the server copy, with no
        // further conflict.
        UnityAndroidInterface.StopPlay();
        UnityAndroidInterface.StartPlay(true);
        UnityAndroidInterface.StartConnections();
        UnityAndroidInterface.SaveToCloudImmediate(1, "gold=40");
        assertEquals(1, sent("OnStateConflict").size());
        assertEquals("gold=40", new String(PlayGamesServer.getState(1)));
    }

    @Test
    public void cloudSaveWithoutTheStateClientEndsInError() {
        // Without the client enabled by StartPlay(true), both cloud calls end in OnError and
        // nothing is stored.
        signedIn(false);
        UnityAndroidInterface.SaveToCloudImmediate(1, "gold=10");
        UnityAndroidInterface.LoadFromCloud(1, true);
        assertEquals(2, sent("OnError").size());
        assertTrue(sent("OnStateLoaded").isEmpty());
        assertNull(PlayGamesServer.getState(1));
    }

    @Test
    public void invitationsAreReceivedAndAcceptedByIdAndFromTheInbox() {
        signedIn(false);
        // An invitation received while connected is forwarded by id. Accepting it joins a
        // two-participant room where the local id is the player id prefixed with p_.
        Invitation first = PlayGamesServer.receiveInvitation("friend");
        assertEquals(Arrays.asList(first.getInvitationId()), sent("OnInvitationReceived"));
        UnityAndroidInterface.AcceptInviteToRoom(first.getInvitationId());
        JsonObject joined = last("OnJoinedRoom");
        assertEquals(0, joined.get("statusCode").getAsInt());
        assertEquals("p_player1", joined.get("myId").getAsString());
        assertEquals(2, joined.getAsJsonArray("participants").size());

        Invitation second = PlayGamesServer.receiveInvitation("friend2");
        UnityAndroidInterface.ShowInvitationInbox();
        ShadowActivity.IntentForResult inbox = nextScreen(10001);
        // The inbox result carries the chosen invitation as an extra; joining it adds a second
        // OnJoinedRoom whose first participant is the inviter.
        shadowOf(activity).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra("invitation", second));
        assertEquals(2, sent("OnJoinedRoom").size());
        assertEquals("p_friend2", last("OnJoinedRoom").getAsJsonArray("participantIds").get(0).getAsString());

        // An invitation that was already accepted cannot be accepted again and yields
        // STATUS_INVITATION_NOT_FOUND.
        UnityAndroidInterface.AcceptInviteToRoom(first.getInvitationId());
        assertEquals(GamesClient.STATUS_INVITATION_NOT_FOUND, last("OnJoinedRoom").get("statusCode").getAsInt());
    }

    @Test
    public void gameOpenedFromAnInvitationJoinsItOnSignIn() {
        // An invitation that is pending before sign-in is stored for GetInvitationId and joined
        // once connected. SignOut clears it, so a second player's sign-in joins nothing.
        Invitation invitation = PlayGamesServer.receiveInvitation("friend");
        PlayGamesServer.signIn("player1", "Angler");
        UnityAndroidInterface.StartPlay(false);
        UnityAndroidInterface.StartConnections();
        assertEquals(invitation.getInvitationId(), UnityAndroidInterface.GetInvitationId());
        assertEquals(1, sent("OnSignInSucceeded").size());
        assertEquals(0, last("OnJoinedRoom").get("statusCode").getAsInt());
        assertEquals("p_player1", last("OnRoomConnected").get("myId").getAsString());

        UnityAndroidInterface.SignOut();
        assertNull(UnityAndroidInterface.GetInvitationId());
        PlayGamesServer.signIn("player2", "Caster");
        UnityAndroidInterface.StartConnections();
        assertEquals(2, sent("OnSignInSucceeded").size());
        assertEquals(1, sent("OnJoinedRoom").size());
    }

    @Test
    public void quickGameAndInvitedPlayersMakeRoomsThatCanBeLeft() {
        signedIn(false);
        // This quick game yields a two-participant room, one auto-matching notice, a connect event
        // and one peer with no icon URI.
        UnityAndroidInterface.StartQuickGame(1, 1);
        JsonObject created = last("OnRoomCreated");
        String roomId = created.get("roomId").getAsString();
        assertEquals(2, created.getAsJsonArray("participantIds").size());
        assertEquals(1, sent("OnRoomAutoMatching").size());
        assertEquals(roomId, last("OnRoomConnected").get("roomId").getAsString());
        assertEquals(1, last("OnPeersConnected").getAsJsonArray("participants").size());
        JsonObject opponent = last("OnPeersConnected").getAsJsonArray("participants").get(0).getAsJsonObject();
        assertFalse(opponent.has("iconImageUri"));

        UnityAndroidInterface.ShowInvitePlayers(1, 3);
        ShadowActivity.IntentForResult select = nextScreen(10000);
        // Cancelling player selection creates no room. Choosing bob and eve creates a room with
        // the local player followed by both, in that order, and adds no auto-matching.
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, sent("OnRoomCreated").size());
        UnityAndroidInterface.ShowInvitePlayers(1, 3);
        ArrayList<String> players = new ArrayList<String>(Arrays.asList("bob", "eve"));
        shadowOf(activity).receiveResult(nextScreen(10000).intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", players));
        assertEquals("[\"p_player1\",\"p_bob\",\"p_eve\"]", last("OnRoomCreated").get("participantIds").toString());
        assertEquals(1, sent("OnRoomAutoMatching").size());

        UnityAndroidInterface.LeaveRoom(roomId);
        assertEquals(0, last("OnLeftRoom").get("statusCode").getAsInt());
        assertEquals(roomId, last("OnLeftRoom").get("roomId").getAsString());
        // Leaving the same room twice fails the second time with STATUS_INVALID_REAL_TIME_ROOM_ID.
        UnityAndroidInterface.LeaveRoom(roomId);
        assertEquals(GamesClient.STATUS_INVALID_REAL_TIME_ROOM_ID, last("OnLeftRoom").get("statusCode").getAsInt());
    }

    @Test
    public void realTimeMessagesAreSentAndReceived() {
        signedIn(false);
        UnityAndroidInterface.StartQuickGame(1, 1);
        JsonObject room = last("OnRoomConnected");
        String roomId = room.get("roomId").getAsString();
        // Index 1 is taken as the peer; p_player1 is the local id, used below as a recipient.
        String peer = room.getAsJsonArray("participantIds").get(1).getAsString();

        UnityAndroidInterface.SendReliableRealTimeMessage("cast", roomId, peer);
        JsonObject sentInfo = last("OnRealTimeMessageSent");
        assertEquals(0, sentInfo.get("statusCode").getAsInt());
        assertEquals(peer, sentInfo.get("recipientParticipantId").getAsString());
        UnityAndroidInterface.SendReliableRealTimeMessage("cast", "no_room", peer);
        assertEquals(GamesClient.STATUS_REAL_TIME_MESSAGE_SEND_FAILED, last("OnRealTimeMessageSent").get("statusCode").getAsInt());

        // A message sent to the local id comes back as a received unreliable message, while
        // sendFromPeer injects a reliable message from the opponent.
        UnityAndroidInterface.SendUnreliableRealTimeMessage("reel", roomId, "p_player1");
        JsonObject received = last("OnRealTimeMessageReceived");
        assertEquals("reel", received.get("messageData").getAsString());
        assertFalse(received.get("isReliable").getAsBoolean());
        assertTrue(PlayGamesServer.sendFromPeer(roomId, peer, "bite".getBytes(), true));
        received = last("OnRealTimeMessageReceived");
        assertEquals("bite", received.get("messageData").getAsString());
        assertEquals(peer, received.get("senderParticipantId").getAsString());
        assertTrue(received.get("isReliable").getAsBoolean());
    }
}
