// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. Commands to the service: restarts, network changes
// and the reports it would send, kept in order.
package cn.jpush.android.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ServiceInterface {

    /** Push stopped by the app: incoming messages are not handled. */
    public static boolean stopped = false;
    public static final List<String> reports = new ArrayList<String>();

    public static void a(Context context, String packageEvent) {
        reports.add(packageEvent);
    }

    public static void a(String messageId, int status, Context context) {
        reports.add(messageId + ":" + status);
    }

    public static void b(Context context) {
        reports.add("network:lost");
    }

    public static void c(Context context) {
        c(context, 0);
    }

    public static void c(Context context, int delayMillis) {
        PushService.running = true;
        reports.add("restart:" + delayMillis);
    }

    public static void f(Context context) {
        reports.add("network:back");
    }

    public static boolean j(Context context) {
        return stopped;
    }
}
