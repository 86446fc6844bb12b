// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. b: whether the network is connected.
package cn.jpush.android.service;

public class a {

    public static boolean b = false;
}
