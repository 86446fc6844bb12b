// Stand-in for the Play Games service behind the clients (no network): it keeps the signed-in
// player, the cloud-saved state per key, invitations, rooms, achievements and best scores, and the
// clients answer every call from this state. The start example and the tests act as the sign-in
// screen and as the other players through its static methods.
package com.google.android.gms.games;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayGamesServer {

    private static String playerId;
    private static String displayName;
    private static int lastId;
    private static final Map<Integer, byte[]> states = new HashMap<Integer, byte[]>();
    private static final Map<Integer, Integer> stateVersions = new HashMap<Integer, Integer>();
    /** The state versions that this device has loaded or saved, per key. */
    public static final Map<Integer, Integer> seenVersions = new HashMap<Integer, Integer>();
    static final Map<String, Invitation> invitations = new HashMap<String, Invitation>();
    /** An invitation that arrived while no game listened: the game is opened from it. */
    static Invitation launchInvitation;
    static final Map<String, Room> rooms = new HashMap<String, Room>();
    static final List<GamesClient> listeningClients = new ArrayList<GamesClient>();
    static final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
    static final Map<String, Long> bestScores = new HashMap<String, Long>();

    private PlayGamesServer() {
    }

    /** What the sign-in screen does when the player picks an account and agrees. */
    public static void signIn(String id, String name) {
        playerId = id;
        displayName = name;
    }

    public static void signOut() {
        playerId = null;
        displayName = null;
    }

    public static String getPlayerId() {
        return playerId;
    }

    public static String getDisplayName() {
        return displayName;
    }

    /** Another player invites the signed-in one to a room. */
    public static Invitation receiveInvitation(String inviterPlayerId) {
        Invitation invitation = new Invitation("inv_" + nextId(), inviterPlayerId);
        invitations.put(invitation.getInvitationId(), invitation);
        if (listeningClients.isEmpty()) {
            launchInvitation = invitation;
        }
        for (GamesClient client : new ArrayList<GamesClient>(listeningClients)) {
            client.invitationListener.onInvitationReceived(invitation);
        }
        return invitation;
    }

    /** A participant of a room sends a message to the signed-in player. */
    public static boolean sendFromPeer(String roomId, String senderParticipantId, byte[] data, boolean reliable) {
        Room room = rooms.get(roomId);
        if (room == null || room.getParticipant(senderParticipantId) == null) {
            return false;
        }
        RealTimeMessageReceivedListener listener = room.getRoomConfig().getMessageReceivedListener();
        if (listener != null) {
            listener.onRealTimeMessageReceived(new RealTimeMessage(senderParticipantId, data, reliable));
        }
        return true;
    }

    public static byte[] getState(int stateKey) {
        return states.get(stateKey);
    }

    public static int getStateVersion(int stateKey) {
        Integer version = stateVersions.get(stateKey);
        return version == null ? 0 : version;
    }

    /** Stores the state of a key, as this or another device saves it; returns its new version. */
    public static int putState(int stateKey, byte[] data) {
        states.put(stateKey, data.clone());
        stateVersions.put(stateKey, getStateVersion(stateKey) + 1);
        return getStateVersion(stateKey);
    }

    static int nextId() {
        return ++lastId;
    }

    /** Forgets everything: a new device and a new service. */
    public static void reset() {
        signOut();
        states.clear();
        stateVersions.clear();
        seenVersions.clear();
        invitations.clear();
        launchInvitation = null;
        rooms.clear();
        listeningClients.clear();
        achievementSteps.clear();
        bestScores.clear();
    }
}
