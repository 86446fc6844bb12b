// Stand-in for Play Games' Room: a real-time room with its participants, kept by the stand-in
// game service.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {

    private final String roomId;
    private final RoomConfig config;
    private final Map<String, Participant> participants = new LinkedHashMap<String, Participant>();

    public Room(String roomId, RoomConfig config) {
        this.roomId = roomId;
        this.config = config;
    }

    public void addParticipant(Participant participant) {
        participants.put(participant.getParticipantId(), participant);
    }

    public String getRoomId() {
        return roomId;
    }

    public RoomConfig getRoomConfig() {
        return config;
    }

    public ArrayList<String> getParticipantIds() {
        return new ArrayList<String>(participants.keySet());
    }

    public Participant getParticipant(String participantId) {
        return participants.get(participantId);
    }

    /** A player's participant id in this room, or null. */
    public String getParticipantId(String playerId) {
        String participantId = Participant.idOf(playerId);
        return participants.containsKey(participantId) ? participantId : null;
    }

    /** The ids of every participant but the given one. */
    public List<String> getPeerIds(String participantId) {
        List<String> ids = getParticipantIds();
        ids.remove(participantId);
        return ids;
    }
}
