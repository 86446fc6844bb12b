// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The SDK's switches and the events it reports to the app.
package com.igaworks.adpopcorn.cores;

import android.util.Log;

public class AdPOPcornSDK {

    /** Staging host instead of the live one. */
    public static boolean IS_DEV = false;

    public static int completedEvents = 0;
    public static int closedAdPages = 0;

    /** A campaign's reward was granted. */
    public static void onCompletedEvent() {
        completedEvents++;
        Log.i("AdPOPcornSDK", "campaign completed, rewards granted: " + completedEvents);
    }

    public static void onClosedAdPage() {
        closedAdPages++;
        Log.i("AdPOPcornSDK", "ad page closed");
    }
}
