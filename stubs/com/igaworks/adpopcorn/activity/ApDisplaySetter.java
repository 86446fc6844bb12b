// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). Scales the SDK's design sizes (drawn for a 1.5 density screen) to this one.
package com.igaworks.adpopcorn.activity;

import android.content.Context;

public class ApDisplaySetter {

    public static double getInverseOfScale(Context context) {
        return context.getResources().getDisplayMetrics().density / 1.5;
    }
}
