// Stand-in for the YouTube player library (a renderer): no network and no video. A loaded video
// "plays" for a fixed time on the main looper's clock and then ends; a cued one waits.
package com.gcp.androidyoutubeplayer.player.ui;

import android.view.View;

public class PlayerUiController {

    private final View defaultUi;

    public PlayerUiController(View defaultUi) {
        this.defaultUi = defaultUi;
    }

    public void showUi(boolean show) {
        defaultUi.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
