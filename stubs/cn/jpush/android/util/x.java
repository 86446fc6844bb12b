// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. The SDK's log: one line per level, naming the caller.
package cn.jpush.android.util;

import android.util.Log;

public class x {

    private static void log(int priority) {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        Log.println(priority, "JPush", caller.getClassName() + ":" + caller.getLineNumber());
    }

    public static void b() {
        log(Log.INFO);
    }

    public static void b(String tag, String message) {
        Log.i(tag, message);
    }

    public static void c() {
        log(Log.VERBOSE);
    }

    public static void d() {
        log(Log.DEBUG);
    }

    public static void e() {
        log(Log.WARN);
    }

    public static void f() {
        log(Log.ERROR);
    }
}
