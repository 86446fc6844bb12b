// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. The SDK's string check: null or empty.
package cn.jpush.android.util;

public class ai {

    public static boolean a(String value) {
        return value == null || value.length() == 0;
    }
}
