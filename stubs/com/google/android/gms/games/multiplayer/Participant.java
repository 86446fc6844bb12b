// Stand-in for Play Games' Participant: a player in a real-time room.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class Participant {

    public static final int STATUS_JOINED = 2;

    private final String participantId;
    private final String displayName;
    private final boolean hasImage;

    public Participant(String participantId, String displayName) {
        this(participantId, displayName, true);
    }

    /** An anonymous automatch player has no profile image. */
    public Participant(String participantId, String displayName, boolean hasImage) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.hasImage = hasImage;
    }

    /** The participant id the stand-in service gives a player: "p_" + the player id. */
    public static String idOf(String playerId) {
        return "p_" + playerId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getHiResImageUri() {
        return hasImage ? Uri.parse("content://games/participants/" + participantId + "/hires") : null;
    }

    public Uri getIconImageUri() {
        return hasImage ? Uri.parse("content://games/participants/" + participantId + "/icon") : null;
    }

    public int getStatus() {
        return STATUS_JOINED;
    }
}
