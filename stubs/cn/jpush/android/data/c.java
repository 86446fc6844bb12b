// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. The messages that asked for a package's install, as
// "messageId,flag,targetId" records by package name.
package cn.jpush.android.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c {

    public static final Map<String, String> records = new HashMap<String, String>();

    public static String a(Context context, String packageName) {
        return records.remove(packageName);
    }
}
