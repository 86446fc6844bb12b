// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. The SDK's gate: whether it may handle broadcasts.
package cn.jpush.android;

import android.content.Context;

public class a_2 {

    public static boolean enabled = true;

    public static boolean a(Context context) {
        return enabled && context != null;
    }
}
