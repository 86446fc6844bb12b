// Stand-in for the push SDK's internals (its obfuscated names as the receiver calls them): a plain
// stand-in of the push service, no server. Checks against the device: installed packages,
// receivers of an action, the network.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a {

    /** Whether the package is installed (the flag names what is checked; only presence is). */
    public static boolean a(Context context, String packageName, String flag) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether a receiver of this app handles the action. */
    public static boolean a(Context context, String action, boolean ownPackageOnly) {
        Intent intent = new Intent(action);
        if (ownPackageOnly) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /** Whether the device has a connected network. */
    public static boolean n(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Nobody receives the opened notification: the app is started instead. */
    public static void f(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
