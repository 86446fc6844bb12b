// Stand-in for the Unity engine's UnityPlayerActivity: a plain activity that makes itself Unity's
// current activity; no engine and no rendering.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
