/*
 * Checks that the manifest's application class runs its onCreate and that the splash screen opens
 * full screen without a title bar, sizes its video to the screen width in portrait 16:9 and
 * finishes with the fade transition.
 */
package com.daldavel.acefishing.normal.freefull.google.global.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationRunsItsOnCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The onCreate run shows up as a log line under the MyApplication tag that Robolectric
        // captured.
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream()
                .anyMatch(l -> l.msg.equals("onCreate MyApplication")));
    }

    @Test
    public void splashOpensFullScreenWithoutTitleAndClosesWithFade() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Window window = splash.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.fadein, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fadeout, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        // The video fills the width, and its height is the width scaled by 16/9.
        int width = splash.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams video = splash.findViewById(R.id.video_view).getLayoutParams();
        assertEquals(width, video.width);
        // The division is done in doubles before truncating: a width of 320 gives 320 / 9.0 * 16.0
        // = 568.9, cast to 568, whereas integer division would give 35 * 16 = 560.
        assertEquals((int) (width / 9.0 * 16.0), video.height);
    }
}
