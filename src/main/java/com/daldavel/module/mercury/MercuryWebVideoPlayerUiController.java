/*
 * Shows and hides the close button of the custom video player UI on the main looper's timers and
 * passes its clicks on to a listener. The show and hide timers are Runnable fields, so each new
 * post first cancels the same pending instance rather than stacking copies. Timings come from the
 * two setters, and setCloseButtonShowTimer starts the show countdown. A change to the playing
 * state hides the button again.
 */
package com.daldavel.module.mercury;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.gcp.androidyoutubeplayer.player.PlayerConstants;
import com.gcp.androidyoutubeplayer.player.YouTubePlayer;
import com.gcp.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

/**
 * Drives the close button on the custom player UI: shown at once or after the show delay, hidden
 * again after the hide delay (-1 keeps it shown). A click on it goes to the listener.
 */
public class MercuryWebVideoPlayerUiController extends AbstractYouTubePlayerListener {

    /**
     * Called on each click of the close button; the controller does not hide the button or change
     * anything else itself.
     */
    public interface PlayerUiControllerListener {
        void onCloseButton();
    }

    /**
     * The handler runs on the main looper, so the runnables change views on the UI thread, and
     * removeCallbacks can cancel them because the same instances are posted each time.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mCustomPlayerUi;
    private final View mCloseButton;
    private final PlayerUiControllerListener mListener;

    /**
     * -1 means no delay was set; for showing it is treated as zero, and for hiding it means the
     * button stays shown.
     */
    private long mDelayToShowCloseButton = -1;
    private long mDelayToHideCloseButton = -1;

    private final Runnable mShowCloseButton = new Runnable() {
        @Override
        public void run() {
            showCloseButton();
        }
    };

    private final Runnable mHideCloseButton = new Runnable() {
        @Override
        public void run() {
            mCloseButton.setVisibility(View.INVISIBLE);
        }
    };

    public MercuryWebVideoPlayerUiController(View customPlayerUi, YouTubePlayer youTubePlayer, PlayerUiControllerListener listener) {
        mCustomPlayerUi = customPlayerUi;
        mListener = listener;
        // The button is found by the resource name "close_button" in the UI's own package, so the
        // custom layout has to contain a view with that id.
        mCloseButton = customPlayerUi.findViewById(customPlayerUi.getResources().getIdentifier("close_button", "id",
                customPlayerUi.getContext().getPackageName()));
        // The button starts out hidden, so it only appears once a show timer runs or
        // showCloseButton is called.
        mCloseButton.setVisibility(View.INVISIBLE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCloseButton();
            }
        });
    }

    public void setDelayToShowCloseButton(long delay) {
        mDelayToShowCloseButton = delay;
    }

    public void setDelayToHideCloseButton(long delay) {
        mDelayToHideCloseButton = delay;
    }

    /** Without user interaction the custom UI takes the touches meant for the player. */
    public void setEnableUserInteraction(boolean enable) {
        // A listener that returns true consumes every touch on the custom UI before the player can
        // get it, and a null listener brings back normal touch handling.
        mCustomPlayerUi.setOnTouchListener(enable ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setCloseButtonShowTimer() {
        // Cancelling first restarts the countdown: with a 3000 ms delay, calling this at 0 and
        // again at 1000 shows the button at 4000, not at 3000.
        mHandler.removeCallbacks(mShowCloseButton);
        // A delay left at -1 is clamped to 0, so the button is shown on the next pass of the
        // looper.
        mHandler.postDelayed(mShowCloseButton, Math.max(mDelayToShowCloseButton, 0));
    }

    public void showCloseButton() {
        // A pending hide is cancelled, so each show starts a full hide countdown: shown at 2000
        // with a 4000 ms hide delay, it hides at 6000.
        mHandler.removeCallbacks(mHideCloseButton);
        mCloseButton.setVisibility(View.VISIBLE);
        if (mDelayToHideCloseButton != -1)
            mHandler.postDelayed(mHideCloseButton, mDelayToHideCloseButton);
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        // Each start of playback hides the button until its show timer runs again.
        if (state == PlayerConstants.PlayerState.PLAYING) {
            // Only the hide timer is cancelled here; a show timer still pending is left to run.
            mHandler.removeCallbacks(mHideCloseButton);
            mCloseButton.setVisibility(View.INVISIBLE);
        }
    }
}
