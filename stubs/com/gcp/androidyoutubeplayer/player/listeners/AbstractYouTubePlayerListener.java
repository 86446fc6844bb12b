// Stand-in for the YouTube player library (a renderer): no network and no video. A loaded video
// "plays" for a fixed time on the main looper's clock and then ends; a cued one waits.
package com.gcp.androidyoutubeplayer.player.listeners;

import com.gcp.androidyoutubeplayer.player.PlayerConstants;
import com.gcp.androidyoutubeplayer.player.YouTubePlayer;

public abstract class AbstractYouTubePlayerListener {

    public void onReady(YouTubePlayer youTubePlayer) {
    }

    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
    }

    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
    }
}
