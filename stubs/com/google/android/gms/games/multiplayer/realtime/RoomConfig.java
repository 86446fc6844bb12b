// Stand-in for Play Games' RoomConfig: what a room is created or joined with, and its listeners.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {

    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String EXTRA_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private final Builder builder;

    /**
     * Keeps the builder itself, so changing the builder after build() changes configs already
     * built, unlike Play Games, whose RoomConfig copies the values when it is built.
     */
    private RoomConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return builder.roomUpdateListener;
    }

    public String getInvitationId() {
        return builder.invitationId;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return builder.messageListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return builder.statusListener;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return builder.invitees;
    }

    public Bundle getAutoMatchCriteria() {
        return builder.autoMatchCriteria;
    }

    public static final class Builder {
        private final RoomUpdateListener roomUpdateListener;
        private String invitationId;
        private RealTimeMessageReceivedListener messageListener;
        private RoomStatusUpdateListener statusListener;
        private final ArrayList<String> invitees = new ArrayList<String>();
        private Bundle autoMatchCriteria;

        /**
         * A null listener is accepted here, unlike Play Games' builder, which rejects it at once.
         */
        private Builder(RoomUpdateListener listener) {
            this.roomUpdateListener = listener;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            this.messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            this.statusListener = listener;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            this.autoMatchCriteria = criteria;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
