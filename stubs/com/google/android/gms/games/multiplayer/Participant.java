// Stand-in for Play Games' Participant: a player in a real-time room.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class Participant {

    public static final int STATUS_JOINED = 2;

    private final String participantId;
    private final String displayName;

    public Participant(String participantId, String displayName) {
        this.participantId = participantId;
        this.displayName = displayName;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getHiResImageUri() {
        return Uri.parse("content://games/participants/" + participantId + "/hires");
    }

    public Uri getIconImageUri() {
        return Uri.parse("content://games/participants/" + participantId + "/icon");
    }

    public int getStatus() {
        return STATUS_JOINED;
    }
}
