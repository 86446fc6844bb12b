// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The SDK instance of the app.
package com.igaworks.adpopcorn.cores;

public class AdPOPcornSDKVer2 {

    private final AdPOPcornParameter parameter = new AdPOPcornParameter();

    public AdPOPcornParameter getParameter() {
        return parameter;
    }

    /** The app has not asked for the sensor's landscape: plain landscape is used. */
    public boolean isSensorLandscapeEnable() {
        return false;
    }
}
