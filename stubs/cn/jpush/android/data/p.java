// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. Builds a message from a received body and hands it to
// the push service.
package cn.jpush.android.data;

import android.content.Context;

import cn.jpush.android.service.PushService;

public class p {

    public static a a(Context context, String body, String appId, String contentType, String extras) {
        a message = new a(body, appId, contentType, extras);
        message.e = true;
        return message;
    }

    public static void a(Context context, a message) {
        PushService.received.add(message);
    }
}
