/*
 * Checks the promotion video screen against its intent extras by stepping the main looper's clock
 * and reading the close button, the finishing state and the result intent. Each test builds the
 * screen through start, which turns key and value pairs into extras, runs it through resume and
 * runs whatever is already due. The cases cover the show and hide timers and their defaults, the
 * end of a video with and without looping, cancelling a cued video, touch blocking, a missing
 * video id, back and destroy, and the query options passed to the player.
 */
package com.daldavel.module.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.gcp.androidyoutubeplayer.player.views.YouTubePlayerView;
import com.talrator.gpgsunity.GPGSActivity;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MercuryWebVideoActivityTest {

    @Before
    public void setUpModule() {
        // The module must hold a running activity before any video screen is built, and this is
        // done again before each test.
        Mercury.initialize(Robolectric.buildActivity(GPGSActivity.class).setup().get());
    }

    /**
     * The extras alternate key and value, so an odd count would throw on the last key.
     */
    private static ActivityController<MercuryWebVideoActivity> start(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<MercuryWebVideoActivity> controller =
                Robolectric.buildActivity(MercuryWebVideoActivity.class, intent).setup();
        // A zero-length idle runs tasks that are already due without moving the clock, so a button
        // due at once is visible when start returns.
        idleFor(0);
        return controller;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View closeButton(Activity activity) {
        return activity.findViewById(activity.getResources().getIdentifier("close_button", "id", activity.getPackageName()));
    }

    /**
     * Every outcome is checked to be sent with RESULT_OK; the outcome itself is in the "result"
     * extra, and -99 means that extra is missing.
     */
    private static int result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra("result", -99);
    }

    @Test
    public void autoplayShowsCloseButtonOnItsTimersAndFinishesAtTheEnd() {
        // The timers are given in seconds: showAfter 2 shows the button by 2100 ms, and hideAfter
        // 4 hides it again before 2100 + 4000 = 6100 ms.
        Activity screen = start("videoId", "abc123", "autoplay", "1", "showAfter", "2", "hideAfter", "4").get();
        View close = closeButton(screen);
        assertEquals(View.INVISIBLE, close.getVisibility());
        idleFor(2100);
        assertEquals(View.VISIBLE, close.getVisibility());
        idleFor(4000);
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertFalse(screen.isFinishing());
        // Once a full video length has passed the screen finishes on its own, reports
        // VIDEO_PLAY_FINISHED and returns the video id it played.
        idleFor(YouTubePlayerView.VIDEO_LENGTH_MILLIS);
        assertTrue(screen.isFinishing());
        assertEquals(MercuryWebVideoActivity.VIDEO_PLAY_FINISHED, result(screen));
        assertEquals("abc123", shadowOf(screen).getResultIntent().getStringExtra("videoId"));
    }

    @Test
    public void closeButtonDefaultsToThreeSecondsAndStaysWithoutHideDelay() {
        // Without showAfter the button appears between 2900 and 3100 ms, that is after three
        // seconds, and without hideAfter it is still shown 20 s later.
        Activity screen = start("videoId", "abc123", "autoplay", "1").get();
        idleFor(2900);
        assertEquals(View.INVISIBLE, closeButton(screen).getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, closeButton(screen).getVisibility());
        idleFor(20000);
        assertEquals(View.VISIBLE, closeButton(screen).getVisibility());
    }

    @Test
    public void loopPlaysAgainInsteadOfFinishing() {
        Activity screen = start("videoId", "abc123", "autoplay", "1", "loop", "1").get();
        // With looping on, playback starts again after the end, which hides the button, and it
        // comes back within the next 3000 ms.
        idleFor(YouTubePlayerView.VIDEO_LENGTH_MILLIS + 1000);
        assertFalse(screen.isFinishing());
        assertEquals(View.INVISIBLE, closeButton(screen).getVisibility());
        idleFor(3000);
        assertEquals(View.VISIBLE, closeButton(screen).getVisibility());
    }

    @Test
    public void cuedVideoShowsCloseButtonAtOnceAndItCancels() {
        // Without autoplay the video only gets cued, so the button is visible at once and the
        // screen does not finish even after twice the video length.
        Activity screen = start("videoId", "abc123").get();
        assertEquals(View.VISIBLE, closeButton(screen).getVisibility());
        idleFor(YouTubePlayerView.VIDEO_LENGTH_MILLIS * 2);
        assertFalse(screen.isFinishing());
        closeButton(screen).performClick();
        // Any work the click posted runs before the finishing state is checked.
        idleFor(0);
        assertTrue(screen.isFinishing());
        assertEquals(MercuryWebVideoActivity.VIDEO_PLAY_CANCELED, result(screen));
    }

    @Test
    public void customUiTakesTouchesOnlyWithoutUserInteraction() {
        long now = SystemClock.uptimeMillis();
        // A single touch down at point (1, 1), used for both screens.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The close button's parent is the view that swallows touches when user interaction is
        // off, so dispatching to it returns true.
        View locked = (View) closeButton(start("videoId", "abc123").get()).getParent();
        assertTrue(locked.dispatchTouchEvent(down));
        View open = (View) closeButton(start("videoId", "abc123", "enableUserInteraction", "1").get()).getParent();
        // With enableUserInteraction set to 1 no listener swallows the touch, and nothing else in
        // the parent handles it, so dispatch returns false.
        assertFalse(open.dispatchTouchEvent(down));
    }

    @Test
    public void missingVideoIdIsUnableToPlay() {
        // Without a video id the screen finishes at once with UNABLE_TO_PLAY and the error message
        // invalid_parameter.
        Activity screen = start("autoplay", "1").get();
        assertTrue(screen.isFinishing());
        assertEquals(MercuryWebVideoActivity.UNABLE_TO_PLAY, result(screen));
        assertEquals("invalid_parameter", shadowOf(screen).getResultIntent().getStringExtra("errorMessage"));
    }

    @Test
    public void backIsIgnoredAndDestroyWithoutOutcomeIsUndefined() {
        ActivityController<MercuryWebVideoActivity> controller = start("videoId", "abc123", "autoplay", "1");
        // Back does nothing, so the screen keeps playing.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        // Destroying the screen before any outcome still leaves a result: UNDEFINED_RESULT with
        // RESULT_OK.
        controller.pause().stop().destroy();
        assertEquals(MercuryWebVideoActivity.UNDEFINED_RESULT, result(controller.get()));
    }

    @Test
    public void queryParametersOtherThanPlaylistReachThePlayer() {
        // The playlist parameter is dropped, and of the two controls values only the first, 0,
        // reaches the player, while rel is passed through.
        Activity screen = start("videoId", "abc123", "queryParameter", "controls=0&playlist=abc123&rel=1&controls=1").get();
        YouTubePlayerView player = screen.findViewById(screen.getResources().getIdentifier("youtube_player_view", "id", screen.getPackageName()));
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("controls", "0");
        expected.put("rel", "1");
        assertEquals(expected, player.getPlayerOptions().getValues());
    }
}
