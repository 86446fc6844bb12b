// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. The package events reported to the service.
package cn.jpush.android.service;

public class q {

    public static String a(String packageName) {
        return "installed:" + packageName;
    }

    public static String b(String packageName) {
        return "removed:" + packageName;
    }
}
