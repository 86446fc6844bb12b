// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. Whether it runs, and the messages handed to it.
package cn.jpush.android.service;

import java.util.ArrayList;
import java.util.List;

public class PushService {

    public static boolean running = true;
    /** Restart when the network comes back (s) or when asked to (r_2). */
    public static boolean r_2 = true;
    public static boolean s = true;
    public static final List<cn.jpush.android.data.a> received = new ArrayList<cn.jpush.android.data.a>();

    public static boolean a() {
        return running;
    }
}
