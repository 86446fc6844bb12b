// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The SDK instance of the app.
package com.igaworks.adpopcorn.cores;

public class AdPOPcornSDKVer2 {

    private final AdPOPcornParameter parameter = new AdPOPcornParameter();
    private boolean sensorLandscape = false;

    public AdPOPcornParameter getParameter() {
        return parameter;
    }

    public void setSensorLandscapeEnable(boolean enable) {
        sensorLandscape = enable;
    }

    public boolean isSensorLandscapeEnable() {
        return sensorLandscape;
    }
}
