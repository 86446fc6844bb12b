/*
 * Unity-facing subclass that registers itself as its own notifier, so every result code arrives in
 * onChartboostResultInUi on the UI thread and is forwarded to Unity as a decimal string.
 */
package com.daldavel.cpi.chartboost.plugin;

import android.app.Activity;

import com.daldavel.cpi.chartboost.ChartBoostManager;
import com.daldavel.cpi.chartboost.ChartBoostManagerNotifier;
import com.unity3d.player.UnityPlayer;

public class ChartboostUnityPlugin extends ChartBoostManager implements ChartBoostManagerNotifier {

	private String unityCallbackObjName = null;
	private String unityCallbackFuncName = null;

	public ChartboostUnityPlugin(Activity activity) {
		super(activity);
		super.setNotifier(this);
	}

	/**
	 * Overloads the base setNotifier; these names pick the Unity object and method that receive
	 * UnitySendMessage.
	 */
	public void setNotifier(String objName, String callbackFuncNam) {
		unityCallbackObjName = objName;
		unityCallbackFuncName = callbackFuncNam;
	}
	@Override
	public void onChartboostResultInUi(int msg) {
		// Until both names are set, result codes are dropped silently.
		if (unityCallbackObjName != null && unityCallbackFuncName != null) {
			UnityPlayer.UnitySendMessage(unityCallbackObjName, unityCallbackFuncName, String.valueOf(msg));
		}
	}
}
