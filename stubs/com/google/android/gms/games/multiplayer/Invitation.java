// Stand-in for Play Games' Invitation: an invitation to a real-time room, parcelled as the
// invitation inbox screen returns it.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels only the two ids, whereas Play Games' invitations also carry participants and a creation
 * time.
 */
public class Invitation implements Parcelable {

    private final String invitationId;
    private final String inviterPlayerId;

    public Invitation(String invitationId, String inviterPlayerId) {
        this.invitationId = invitationId;
        this.inviterPlayerId = inviterPlayerId;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public String getInviterPlayerId() {
        return inviterPlayerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
        out.writeString(inviterPlayerId);
    }

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(), in.readString());
        }

        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
