// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The SDK's entry: its instance, and where its images are.
package com.igaworks.adpopcorn.interfaces;

import android.content.Context;

import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;

import java.io.IOException;

public class AdPOPcornLauncher {

    private static AdPOPcornSDKVer2 instance;

    public static synchronized AdPOPcornSDKVer2 getAdPOPcornSDKVer2(Context context) {
        if (instance == null)
            instance = new AdPOPcornSDKVer2();
        return instance;
    }

    /** "assets" when the app ships the images in its assets' res/ folder, else null: the class path. */
    public static String get_resource_path(Context context) {
        try {
            String[] files = context.getAssets().list("res");
            return files != null && files.length > 0 ? "assets" : null;
        } catch (IOException e) {
            return null;
        }
    }
}
