/*
 * Unity player activity that keeps a static reference to its latest created instance and passes
 * every activity result on to UnityAndroidInterface after the base class handles it.
 */
package com.talrator.gpgsunity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class GPGSActivity extends UnityPlayerActivity {

	private static GPGSActivity _instance = null;

	public static GPGSActivity getInstance() {
		Log.d("Unity", "GPGSActivity getInstance");
		// Returns null until onCreate has run.
		return _instance;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Unity", "GPGSActivity - onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the super call, so Unity's own handling comes first.
		UnityAndroidInterface.OnActivityResult(requestCode, resultCode, data);
	}
	

	@Override
    public void onCreate(Bundle b) {
		
        super.onCreate(b);
        _instance = this;
    }

}
