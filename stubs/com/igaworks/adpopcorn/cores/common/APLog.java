// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The support log of what the user did on the ad pages.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;

public class APLog {

    public void write_cs_log(String message, Context context) {
        Log.i("APLog", message);
    }
}
