// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. Downloads that wait for the network.
package cn.jpush.android.service;

import android.content.Context;

public class DownloadService {

    public static boolean waiting = false;

    public static boolean a() {
        return waiting;
    }

    public static void a(Context context) {
        waiting = false;
        ServiceInterface.reports.add("downloads:resumed");
    }
}
