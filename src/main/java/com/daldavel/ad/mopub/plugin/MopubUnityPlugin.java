/*
 * Forwards ad manager result codes to a Unity game object: the constructor registers this instance
 * as its own notifier, and each code passed to onMopubResultInUi goes to the object and method
 * named through setNotifier.
 */
package com.daldavel.ad.mopub.plugin;

import android.app.Activity;
import android.util.Log;

import com.daldavel.ad.mopub.ADManager;
import com.daldavel.ad.mopub.MopubManagerNotifier;
import com.unity3d.player.UnityPlayer;

public class MopubUnityPlugin extends ADManager implements
		MopubManagerNotifier {

	private String unityCallbackObjName = null;
	private String unityCallbackFuncName = null;
	
	public MopubUnityPlugin(Activity activity) {
		super(activity, null, false);
		super.setNotifier(this);
	}
	
	/**
	 * Until both names are set, result codes are dropped.
	 */
	public void setNotifier(String unityObjName, String unityFuncName){
		unityCallbackObjName = unityObjName;
		unityCallbackFuncName = unityFuncName;
	}
	
	public void setUnityGameScreenHeight(int height) {		
		usingGameDisplayHeight = height;
		Log.v("sample", "set height : " + height);
	}


	@Override
	public void onMopubResultInUi(int callbackMsg) {
		if(unityCallbackObjName == null || unityCallbackFuncName == null)
			return;
		// The code is sent as its decimal text, so 3 arrives as "3".
		UnityPlayer.UnitySendMessage(unityCallbackObjName, unityCallbackFuncName, String.valueOf(callbackMsg));
	}
}
