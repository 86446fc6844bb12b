// Stand-in for the YouTube player library (a renderer): no network and no video. A loaded video
// "plays" for a fixed time on the main looper's clock and then ends; a cued one waits.
package com.gcp.androidyoutubeplayer.player;

public interface YouTubePlayer {

    void loadVideo(String videoId, float startSeconds);

    void cueVideo(String videoId, float startSeconds);
}
