// Stand-in for Play Games' reliable-message listener.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeReliableMessageSentListener {
    void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
}
