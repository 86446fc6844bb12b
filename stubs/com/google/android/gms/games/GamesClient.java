// Stand-in for Play Games' GamesClient: achievements, leaderboards, invitations, real-time rooms
// and messages, answered from the stand-in service's state (PlayGamesServer) through the listener
// each call is handed. Its screens are intents whose results the caller plays back.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.List;

/**
 * Answers each call from PlayGamesServer's static state and calls any listener it is given before
 * returning, unlike Play Games, which sends requests to a remote service and reports back later.
 */
public class GamesClient extends GooglePlayServicesClient {

    public static final int STATUS_OK = 0;
    public static final int STATUS_REAL_TIME_MESSAGE_SEND_FAILED = 7001;
    public static final int STATUS_INVALID_REAL_TIME_ROOM_ID = 7002;
    public static final int STATUS_INVITATION_NOT_FOUND = 7005;

    public static final String EXTRA_INVITATION = "invitation";
    public static final String EXTRA_PLAYERS = "players";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.SELECT_PLAYERS";
    public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";

    OnInvitationReceivedListener invitationListener;

    public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, callbacks, failedListener);
    }

    /** The invitation the game was opened from, as the connection hint. */
    @Override
    protected Bundle connectionHint() {
        if (PlayGamesServer.launchInvitation == null) {
            return null;
        }
        Bundle hint = new Bundle();
        hint.putParcelable(EXTRA_INVITATION, PlayGamesServer.launchInvitation);
        PlayGamesServer.launchInvitation = null;
        return hint;
    }

    @Override
    public void disconnect() {
        PlayGamesServer.listeningClients.remove(this);
        super.disconnect();
    }

    public void signOut() {
        checkConnected();
        PlayGamesServer.signOut();
    }

    public String getCurrentPlayerId() {
        return PlayGamesServer.getPlayerId();
    }

    private String getCurrentParticipantId() {
        return Participant.idOf(getCurrentPlayerId());
    }

    private Intent screen(String action) {
        checkConnected();
        return new Intent(action);
    }

    public Intent getAchievementsIntent() {
        return screen(ACTION_VIEW_ACHIEVEMENTS);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return screen(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAllLeaderboardsIntent() {
        return screen(ACTION_VIEW_LEADERBOARDS);
    }

    public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
        return screen(ACTION_SELECT_PLAYERS)
                .putExtra(RoomConfig.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers)
                .putExtra(RoomConfig.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
    }

    public Intent getInvitationInboxIntent() {
        return screen(ACTION_SHOW_INVITATIONS);
    }

    public void unlockAchievement(String achievementId) {
        checkConnected();
        PlayGamesServer.achievementSteps.put(achievementId, -1);
    }

    public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId) {
        unlockAchievement(achievementId);
        listener.onAchievementUpdated(STATUS_OK, achievementId);
    }

    public void incrementAchievement(String achievementId, int numSteps) {
        checkConnected();
        Integer steps = PlayGamesServer.achievementSteps.get(achievementId);
        // Steps only add up with no total, so an incremental achievement never unlocks here,
        // unlike Play Games, which unlocks it when the steps reach its total; -1 marks an unlocked
        // one and stops the count.
        if (steps == null || steps >= 0) {
            PlayGamesServer.achievementSteps.put(achievementId, (steps == null ? 0 : steps) + numSteps);
        }
    }

    public void incrementAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId, int numSteps) {
        incrementAchievement(achievementId, numSteps);
        listener.onAchievementUpdated(STATUS_OK, achievementId);
    }

    public void submitScore(String leaderboardId, long score) {
        checkConnected();
        Long best = PlayGamesServer.bestScores.get(leaderboardId);
        // Only a higher score replaces the best, unlike Play Games, where a leaderboard may rank
        // lower scores first.
        if (best == null || score > best) {
            PlayGamesServer.bestScores.put(leaderboardId, score);
        }
    }

    public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
        submitScore(leaderboardId, score);
        listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult(leaderboardId, PlayGamesServer.getPlayerId()));
    }

    public void registerInvitationListener(OnInvitationReceivedListener listener) {
        checkConnected();
        invitationListener = listener;
        if (!PlayGamesServer.listeningClients.contains(this)) {
            PlayGamesServer.listeningClients.add(this);
        }
    }

    public void createRoom(RoomConfig config) {
        checkConnected();
        Room room = new Room("room_" + PlayGamesServer.nextId(), config);
        room.addParticipant(new Participant(getCurrentParticipantId(), PlayGamesServer.getDisplayName()));
        // Invited players join at once, and auto-matching adds the minimum count of made-up
        // opponents without images at once, where Play Games waits for real players to accept or
        // be matched.
        for (String playerId : config.getInvitedPlayerIds()) {
            room.addParticipant(new Participant(Participant.idOf(playerId), playerId));
        }
        Bundle autoMatch = config.getAutoMatchCriteria();
        int autoMatched = autoMatch == null ? 0 : autoMatch.getInt(RoomConfig.EXTRA_MIN_AUTOMATCH_PLAYERS);
        for (int i = 1; i <= autoMatched; i++) {
            room.addParticipant(new Participant(room.getRoomId() + "_auto_" + i, "Opponent " + i, false));
        }
        PlayGamesServer.rooms.put(room.getRoomId(), room);
        config.getRoomUpdateListener().onRoomCreated(STATUS_OK, room);
        if (autoMatch != null && config.getRoomStatusUpdateListener() != null) {
            config.getRoomStatusUpdateListener().onRoomAutoMatching(room);
        }
        connectRoom(room);
    }

    public void joinRoom(RoomConfig config) {
        checkConnected();
        Invitation invitation = PlayGamesServer.invitations.remove(config.getInvitationId());
        if (invitation == null) {
            config.getRoomUpdateListener().onJoinedRoom(STATUS_INVITATION_NOT_FOUND, null);
            return;
        }
        String inviter = Participant.idOf(invitation.getInviterPlayerId());
        Room room = new Room("room_" + PlayGamesServer.nextId(), config);
        room.addParticipant(new Participant(inviter, invitation.getInviterPlayerId()));
        room.addParticipant(new Participant(getCurrentParticipantId(), PlayGamesServer.getDisplayName()));
        PlayGamesServer.rooms.put(room.getRoomId(), room);
        config.getRoomUpdateListener().onJoinedRoom(STATUS_OK, room);
        connectRoom(room);
    }

    private void connectRoom(Room room) {
        RoomStatusUpdateListener status = room.getRoomConfig().getRoomStatusUpdateListener();
        if (status != null) {
            List<String> peers = room.getPeerIds(getCurrentParticipantId());
            status.onRoomConnecting(room);
            status.onPeerJoined(room, peers);
            status.onConnectedToRoom(room);
            status.onPeersConnected(room, peers);
        }
        room.getRoomConfig().getRoomUpdateListener().onRoomConnected(STATUS_OK, room);
    }

    public void leaveRoom(RoomUpdateListener listener, String roomId) {
        checkConnected();
        Room room = PlayGamesServer.rooms.remove(roomId);
        listener.onLeftRoom(room == null ? STATUS_INVALID_REAL_TIME_ROOM_ID : STATUS_OK, roomId);
    }

    public int sendReliableRealTimeMessage(RealTimeReliableMessageSentListener listener, byte[] data,
            String roomId, String recipientParticipantId) {
        int token = PlayGamesServer.nextId();
        boolean sent = deliver(data, roomId, recipientParticipantId, true);
        listener.onRealTimeMessageSent(sent ? STATUS_OK : STATUS_REAL_TIME_MESSAGE_SEND_FAILED, token, recipientParticipantId);
        return token;
    }

    public int sendUnreliableRealTimeMessage(byte[] data, String roomId, String recipientParticipantId) {
        return deliver(data, roomId, recipientParticipantId, false) ? PlayGamesServer.nextId() : -1;
    }

    /** Hands a message to a participant of the room; the signed-in player's own come back to it. */
    private boolean deliver(byte[] data, String roomId, String recipientParticipantId, boolean reliable) {
        checkConnected();
        Room room = PlayGamesServer.rooms.get(roomId);
        if (room == null || room.getParticipant(recipientParticipantId) == null) {
            return false;
        }
        RealTimeMessageReceivedListener listener = room.getRoomConfig().getMessageReceivedListener();
        // Only a message to the signed-in player's own participant reaches a listener; one to any
        // other participant of the room counts as sent and is dropped.
        if (recipientParticipantId.equals(getCurrentParticipantId()) && listener != null) {
            listener.onRealTimeMessageReceived(new RealTimeMessage(getCurrentParticipantId(), data, reliable));
        }
        return true;
    }
}
