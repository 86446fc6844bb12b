// Stand-in for the YouTube player library (a renderer): no network and no video. A loaded video
// "plays" for a fixed time on the main looper's clock and then ends; a cued one waits.
package com.gcp.androidyoutubeplayer.player;

public class PlayerConstants {

    public enum PlayerState { UNSTARTED, ENDED, PLAYING, PAUSED, VIDEO_CUED }

    public enum PlayerError { UNKNOWN, INVALID_PARAMETER_IN_REQUEST, VIDEO_NOT_FOUND }
}
