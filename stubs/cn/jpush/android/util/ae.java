// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. Called as the device starts: logs it.
package cn.jpush.android.util;

import android.content.Context;

public class ae {

    public static void a(Context context) {
        x.b("JPush", "device started: " + context.getPackageName());
    }
}
