// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). A reward a campaign may give.
package com.igaworks.adpopcorn.cores.jsonparser;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardItemInfo implements Parcelable {

    private final String imageUrl;
    private final String name;
    private final String itemKey;
    private final String quantity;

    public RewardItemInfo(String imageUrl, String name, String itemKey, String quantity) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.itemKey = itemKey;
        this.quantity = quantity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getQuantity() {
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imageUrl);
        out.writeString(name);
        out.writeString(itemKey);
        out.writeString(quantity);
    }

    public static final Parcelable.Creator<RewardItemInfo> CREATOR = new Parcelable.Creator<RewardItemInfo>() {
        public RewardItemInfo createFromParcel(Parcel in) {
            return new RewardItemInfo(in.readString(), in.readString(), in.readString(), in.readString());
        }

        public RewardItemInfo[] newArray(int size) {
            return new RewardItemInfo[size];
        }
    };
}
