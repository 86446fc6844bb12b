/*
 * Full-screen activity that plays one YouTube video named in its intent and reports how playback
 * ended through the activity result. onCreate reads the extras: the video id, the close-button
 * delays in seconds, extra player query parameters, and autoplay, interaction and loop flags given
 * as "1". Without an id it finishes at once with UNABLE_TO_PLAY. Otherwise initYouTubePlayerView
 * sets up the player with a custom control layout driven by MercuryWebVideoPlayerUiController, and
 * play() runs when the player is ready and again at the end when looping. Cancel, finish and
 * destroy each set a "result" extra on a copy of the launching intent, always with RESULT_OK.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gcp.androidyoutubeplayer.player.PlayerConstants;
import com.gcp.androidyoutubeplayer.player.YouTubePlayer;
import com.gcp.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.gcp.androidyoutubeplayer.player.options.IFramePlayerOptions;
import com.gcp.androidyoutubeplayer.player.views.YouTubePlayerView;

public class MercuryWebVideoActivity extends AppCompatActivity {

    private static final String TAG = "MercuryWebVideoActivity";

    /**
     * Values of the "result" extra; UNDEFINED_RESULT remains when the activity is destroyed before
     * any other outcome is set.
     */
    public static final int UNDEFINED_RESULT = -1;
    public static final int VIDEO_PLAY_FINISHED = 0;
    public static final int VIDEO_PLAY_CANCELED = 1;
    public static final int UNABLE_TO_PLAY = 2;

    private final Activity mActivity = this;
    private YouTubePlayerView mYTPlayerView;
    private MercuryWebVideoPlayerUiController mercuryWebVideoPlayerUiController;

    private Activity activity = null;

    private String mYTVideoId = null;

    Intent mIntent;

    private String mQueryParameter;

    /**
     * Delays in milliseconds, passed to the UI controller in initYouTubePlayerView.
     */
    private long mDelayToShowCloseButton = -1;
    private long mDelayToHideCloseButton = -1;

    private Boolean mAutoPlay;
    private Boolean mEnableUserInteraction;
    private Boolean mLoop;

    /**
     * Records the outcome already reported, so onDestroy only writes UNDEFINED_RESULT when nothing
     * else was set.
     */
    private int mResult = UNDEFINED_RESULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resources are resolved by name through the application context of the Mercury activity
        // from getActivity().
        setContentView(this.getActivity().getApplicationContext().getResources().getIdentifier("promotion_webvideo_main",
                "layout", this.getActivity().getApplicationContext().getPackageName()));

        mIntent = getIntent();

        View decorView = getWindow().getDecorView();
        // System UI flags are copied from the intent, defaulting to 0, so the bars match the
        // caller's screen state.
        int uiFlags = mIntent.getIntExtra("uiFlags", 0);
        Log.i(TAG, "Ya uiFlags of this : " + decorView.getSystemUiVisibility());
        Log.i(TAG, "Ya uiFlags from intent : " + uiFlags);
        Log.i(TAG, "call setSystemUiVisibility");
        decorView.setSystemUiVisibility(uiFlags);

        mYTVideoId = mIntent.getStringExtra("videoId");

        String showAfter = mIntent.getStringExtra("showAfter");
        if(!TextUtils.isEmpty(showAfter)) {
            // Seconds become milliseconds: "5" gives 5000 ms, and a missing value gives a default
            // of 3000 ms.
            mDelayToShowCloseButton = Long.valueOf(showAfter) * 1000;
        } else {
            mDelayToShowCloseButton = 3 * 1000;
        }

        String hideAfter = mIntent.getStringExtra("hideAfter");
        if(!TextUtils.isEmpty(hideAfter)) {
            // With no hideAfter extra, -1 is handed to the controller.
            mDelayToHideCloseButton = Long.valueOf(hideAfter) * 1000;
        } else {
            mDelayToHideCloseButton = -1;
        }

        String queryParameter = mIntent.getStringExtra("queryParameter");
        if(!TextUtils.isEmpty(queryParameter)) {
            mQueryParameter = queryParameter;
        } else {
            mQueryParameter = null;
        }

        String autoPlay = mIntent.getStringExtra("autoplay");
        if(!TextUtils.isEmpty(autoPlay)) {
            // Only the exact string "1" turns a flag on; any other value, or none, leaves it off.
            mAutoPlay = "1".equals(autoPlay);
        } else {
            mAutoPlay = false;
        }

        String enableUserInteraction = mIntent.getStringExtra("enableUserInteraction");
        if(!TextUtils.isEmpty(enableUserInteraction)) {
            mEnableUserInteraction = "1".equals(enableUserInteraction);
        } else {
            mEnableUserInteraction = false;
        }

        String loop = mIntent.getStringExtra("loop");
        if(!TextUtils.isEmpty(loop)) {
            mLoop = "1".equals(loop);
        } else {
            mLoop = false;
        }

        if(!TextUtils.isEmpty(mYTVideoId)) {
            this.mYTPlayerView = (YouTubePlayerView) this.findViewById(this.getActivity().getApplicationContext().getResources()
                    .getIdentifier("youtube_player_view", "id",
                            this.getActivity().getApplicationContext().getPackageName()));
            initYouTubePlayerView();
        } else {
            Intent result = new Intent(mIntent);
            result.putExtra("result", UNABLE_TO_PLAY);
            result.putExtra("errorMessage", "invalid_parameter");
            mActivity.setResult(RESULT_OK, result);
            mResult = UNABLE_TO_PLAY;
            finish();
        }
    }

    private void initYouTubePlayerView() {
        getLifecycle().addObserver(this.mYTPlayerView);
        IFramePlayerOptions.Builder builder = new IFramePlayerOptions.Builder();

        // Each query name is passed to the player options with its first value, except "playlist",
        // which is dropped; for example "controls=0&playlist=abc" adds only controls=0.
        if (!TextUtils.isEmpty(mQueryParameter)) {
            Uri.Builder b = new Uri.Builder();
            b.encodedQuery(mQueryParameter);
            Uri uri = b.build();
            for (String name : uri.getQueryParameterNames()) {
                switch (name) {
                    case "playlist" :
                        break;
                    default :
                        builder.addString(name, uri.getQueryParameter(name));
                }
            }
        }

        IFramePlayerOptions options = builder.build();

        AbstractYouTubePlayerListener abstractYouTubePlayerListener = new AbstractYouTubePlayerListener() {
            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                Log.i(TAG, "PlayerState : " + state);
                switch (state) {
                    case ENDED:
                        // At the end of the video, looping starts it again through play();
                        // otherwise the activity reports VIDEO_PLAY_FINISHED.
                        if(!mLoop) {
                            onFinishVideo();
                        }
                        else {
                            play(youTubePlayer);
                        }
                        break;
                    case PLAYING:
                        break;
                    case PAUSED:
                        break;
                }
            }

            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                play(youTubePlayer);
            }
        };

        mYTPlayerView.initializePlayer(abstractYouTubePlayerListener, true, options);
        // The library's default controls are hidden and replaced by the custom layout inflated
        // next.
        mYTPlayerView.getPlayerUiController().showUi(false);

        View customPlayerUi = mYTPlayerView.inflateCustomPlayerUi(this.getActivity().getApplicationContext().getResources().getIdentifier("promotion_video_control_dialog",
                "layout", this.getActivity().getApplicationContext().getPackageName()));
        YouTubePlayer youTubePlayer = mYTPlayerView.getYouTubePlayer();

        MercuryWebVideoPlayerUiController.PlayerUiControllerListener uiControllerListener = new MercuryWebVideoPlayerUiController.PlayerUiControllerListener(){
            @Override
            public void onCloseButton() {
                onCancelVideo();
            }
        };

        mercuryWebVideoPlayerUiController = new MercuryWebVideoPlayerUiController(customPlayerUi,youTubePlayer,uiControllerListener);
        mercuryWebVideoPlayerUiController.setDelayToHideCloseButton(mDelayToHideCloseButton);
        mercuryWebVideoPlayerUiController.setDelayToShowCloseButton(mDelayToShowCloseButton);
        mercuryWebVideoPlayerUiController.setEnableUserInteraction(mEnableUserInteraction);
        // Registering the controller as a player listener lets it follow player events alongside
        // the listener above.
        mYTPlayerView.addYouTubePlayerListener(mercuryWebVideoPlayerUiController);
        mYTPlayerView.enterFullScreen();
    }

    /**
     * With autoplay the video is loaded and started, and the close button waits for its timer;
     * otherwise it is only cued, and the close button shows at once.
     */
    private void play(YouTubePlayer youTubePlayer) {
        if(mAutoPlay) {
            youTubePlayer.loadVideo(mYTVideoId, 0);
            mercuryWebVideoPlayerUiController.setCloseButtonShowTimer();
        } else {
            youTubePlayer.cueVideo(mYTVideoId, 0);
            mercuryWebVideoPlayerUiController.showCloseButton();
        }
    }

    /**
     * Posted to the main looper so the result is set and the activity finished on the UI thread,
     * whichever thread calls this.
     */
    public void onCancelVideo() {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent(mIntent);
                result.putExtra("result", VIDEO_PLAY_CANCELED);
                mActivity.setResult(RESULT_OK, result);
                mResult = VIDEO_PLAY_CANCELED;
                finish();
            }
        });
    }

    public void onFinishVideo() {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent(mIntent);
                result.putExtra("result", VIDEO_PLAY_FINISHED);
                mActivity.setResult(RESULT_OK, result);
                mResult = VIDEO_PLAY_FINISHED;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored; the video is closed through the close button.
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Only when neither cancel, finish nor the missing-id path set an outcome is
        // UNDEFINED_RESULT reported.
        if(mResult == UNDEFINED_RESULT) {
            Intent result = new Intent(mIntent);
            result.putExtra("result", UNDEFINED_RESULT);
            mActivity.setResult(RESULT_OK, result);
        }
        super.onDestroy();
    }

    /**
     * Fetches the Mercury activity on first use and then reuses the stored reference.
     */
    private Activity getActivity() {
        if (activity == null)
            activity = Mercury.getMercuryActivity();

        return activity;
    }
}
