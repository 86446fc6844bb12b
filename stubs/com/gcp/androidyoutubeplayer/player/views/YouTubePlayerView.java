// Stand-in for the YouTube player library (a renderer): no network and no video. A loaded video
// "plays" for a fixed time on the main looper's clock and then ends; a cued one waits.
package com.gcp.androidyoutubeplayer.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gcp.androidyoutubeplayer.player.PlayerConstants;
import com.gcp.androidyoutubeplayer.player.YouTubePlayer;
import com.gcp.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.gcp.androidyoutubeplayer.player.options.IFramePlayerOptions;
import com.gcp.androidyoutubeplayer.player.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {

    /** How long a loaded video plays before it ends. */
    public static final long VIDEO_LENGTH_MILLIS = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<AbstractYouTubePlayerListener>();
    private final View defaultUi;
    private final PlayerUiController uiController;
    private final Player player = new Player();
    private IFramePlayerOptions options;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultUi = new View(context);
        addView(defaultUi, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        uiController = new PlayerUiController(defaultUi);
    }

    /**
     * Unlike the library, which watches connectivity when handleNetworkEvents is true, this stub
     * ignores that flag.
     */
    public void initializePlayer(AbstractYouTubePlayerListener listener, boolean handleNetworkEvents,
            IFramePlayerOptions playerOptions) {
        options = playerOptions;
        listeners.add(listener);
        // onReady is just posted to the main looper with nothing loaded, so it arrives on a later
        // pass of the looper rather than after a real player page loads.
        handler.post(new Runnable() {
            public void run() {
                for (AbstractYouTubePlayerListener l : new ArrayList<AbstractYouTubePlayerListener>(listeners)) {
                    l.onReady(player);
                }
            }
        });
    }

    public IFramePlayerOptions getPlayerOptions() {
        return options;
    }

    public PlayerUiController getPlayerUiController() {
        return uiController;
    }

    public View inflateCustomPlayerUi(int layoutId) {
        removeView(defaultUi);
        View customUi = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(customUi);
        return customUi;
    }

    public YouTubePlayer getYouTubePlayer() {
        return player;
    }

    public void addYouTubePlayerListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    public void enterFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            handler.removeCallbacksAndMessages(null);
            listeners.clear();
        }
    }

    private class Player implements YouTubePlayer {
        private final Runnable end = new Runnable() {
            public void run() {
                report(PlayerConstants.PlayerState.ENDED);
            }
        };

        public void loadVideo(String videoId, float startSeconds) {
            handler.removeCallbacks(end);
            report(PlayerConstants.PlayerState.PLAYING);
            // Whatever the id, the video "ends" after a fixed 30 s less the start offset. A start
            // of 10 s gives ENDED after 20 000 ms, and a start past 30 s gives a negative delay,
            // so ENDED comes on the next looper pass. The library plays the real video instead.
            handler.postDelayed(end, VIDEO_LENGTH_MILLIS - (long) (startSeconds * 1000));
        }

        public void cueVideo(String videoId, float startSeconds) {
            handler.removeCallbacks(end);
            report(PlayerConstants.PlayerState.VIDEO_CUED);
        }

        private void report(PlayerConstants.PlayerState state) {
            for (AbstractYouTubePlayerListener l : new ArrayList<AbstractYouTubePlayerListener>(listeners)) {
                l.onStateChange(this, state);
            }
        }
    }
}
