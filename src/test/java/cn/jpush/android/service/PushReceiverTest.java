/*
 * Checks the app's receiver for push message broadcasts by sending them as an ordered broadcast
 * with a priority 0 probe receiver registered behind it. A message with a body goes into
 * PushService.received and the broadcast is aborted before the probe. A message without a body, or
 * one sent while ServiceInterface.stopped is set, is not recorded and is passed on to the probe.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private static final String ACTION = "cn.jpush.android.intent.PUSH_MESSAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An array so that the anonymous receiver can set the flag from inside its callback.
     */
    private final boolean[] reachedLast = {false};

    @Before
    public void clear() {
        // Both are static and shared by all tests, so they are reset before each one.
        PushService.received.clear();
        ServiceInterface.stopped = false;
    }

    /** Sends an ordered broadcast as Android would; reports whether it went past the receiver. */
    private boolean deliver(Intent intent) {
        // Reset on every call, so each result reflects only this delivery.
        reachedLast[0] = false;
        BroadcastReceiver later = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                reachedLast[0] = true;
            }
        };
        IntentFilter filter = new IntentFilter(ACTION);
        filter.setPriority(0);
        // The flag is required on newer Android versions when a receiver is registered at runtime
        // for broadcasts that do not come from the system.
        app.registerReceiver(later, filter, Context.RECEIVER_EXPORTED);
        app.sendOrderedBroadcast(intent, null);
        // Ordered broadcast delivery runs on the main looper, so the probe's flag is set only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps probes from piling up over several deliveries in one test.
        app.unregisterReceiver(later);
        return reachedLast[0];
    }

    @Test
    public void messageBodyReachesThePushServiceAndTheBroadcastIsAborted() {
        boolean passedOn = deliver(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("", "{\"msg\":\"bite\"}"));
        assertEquals(1, PushService.received.size());
        assertEquals("{\"msg\":\"bite\"}", PushService.received.get(0).body);
        assertTrue(PushService.received.get(0).h_3);
        assertFalse(passedOn);
    }

    @Test
    public void emptyBodyOrStoppedPushIsDropped() {
        // A message without a body must still reach the probe.
        assertTrue(deliver(new Intent(ACTION).setPackage(app.getPackageName())));
        ServiceInterface.stopped = true;
        // Stopped is set before this delivery, so even a message with a body is dropped and passed
        // on.
        assertTrue(deliver(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("", "{}")));
        assertTrue(PushService.received.isEmpty());
    }
}
