// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. Reports that a message was acted on, and hands on one
// that waited for the network.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.d;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.ServiceInterface;

public class m {

    public static void a(Context context, String messageId) {
        ServiceInterface.reports.add(messageId + ":opened");
    }

    public static void b(Context context, d message) {
        ServiceInterface.reports.add(message.c + ":sent");
        PushReceiver.pendingMessage = null;
    }
}
