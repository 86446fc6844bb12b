/*
 * Wraps the shared ChartBoost SDK object for one activity and turns each interstitial event into
 * an integer result code. The code goes to a native method when no notifier is set, or to a Java
 * notifier on the UI thread when one is. Callers are expected to call install with the app id and
 * signature, then loadInterstitial, then showInterstitial. The isLoad flag lets each load allow
 * one show. The isEnable flag is read both when loading and when the SDK asks whether to display.
 * At construction the code picks SDK mode or native (NDK) mode, depending on whether a notifier or
 * the Unity flag is present.
 */
package com.daldavel.cpi.chartboost;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.view.SurfaceViewWrapper;

public class ChartBoostManager extends AppStateAdapter implements Modulable,
		Constants, ChartBoostManagerCallback {

	private final Logger logger;
	private Activity mainActivity;

	private SurfaceViewWrapper glView;

	private boolean isUnityPlugin = false, isActivityPause = false;
	private boolean isEnable = true, isLoad = false;

	private ChartBoostManagerNotifier cbNotifier = null;

	ChartBoost cb = null;

	public ChartBoostManager(Activity activity) {
		// Set before initilize runs so that its mode check treats this construction as SDK mode
		// even though no notifier is passed in.
		isUnityPlugin = true;
		logger = LoggerGroup.createLogger("ChartBoost", activity);
		initilize(activity, null, null);
	}

	public ChartBoostManager(Activity mainActivity, SurfaceViewWrapper surface) {
		logger = LoggerGroup.createLogger("ChartBoost", mainActivity);
		initilize(mainActivity, surface, null);
	}

	public ChartBoostManager(Activity mainActivity, SurfaceViewWrapper surface,
			ChartBoostManagerNotifier notifier) {
		logger = LoggerGroup.createLogger("ChartBoost", mainActivity);
		initilize(mainActivity, surface, notifier);
	}

	private void initilize(Activity mainActivity, SurfaceViewWrapper surface,
			ChartBoostManagerNotifier notifier) {

		this.mainActivity = mainActivity;
		glView = surface;
		// All later SDK calls go through this shared instance, obtained for the given activity.
		cb = ChartBoost.getSharedChartBoost(this.mainActivity);

		cb.setDelegate(new ChartBoostDelegate() {
			@Override
			public boolean shouldRequestInterstitial() {
				logger.d("ChartBoost",
						"shouldRequestInterstitial. callback: CB_REQUEST");

				// Result code 0 is reported before every request, and returning true lets the
				// request go ahead.
				callback(0);

				return true;
			}

			@Override
			public boolean shouldDisplayInterstitial(View view) {
				boolean result = true;
				// When disabled, returning false stops the cached interstitial from being shown,
				// and cancel code 1 is reported instead of load-success code 3.
				if (isEnable) {
					logger.d("ChartBoost",
							"shouldDisplayInterstitial. Show dialog! callback: CB_LOAD_SUCCESS");
					callback(3);
				} else {
					logger.d("ChartBoost",
							"shouldDisplayInterstitial. callback: CB_CANCEL_SUCCESS");
					callback(1);

					result = false;
				}

				return result;
			}

			@Override
			public void didDismissInterstitial(View view) {
				logger.d("ChartBoost", "didDismissInterstitial");
			}

			@Override
			public void didCloseInterstitial(View view) {
				logger.d("ChartBoost",
						"didCloseInterstitial. Click close button. callback: CB_CLOSE");
				callback(5);
			}

			@Override
			public void didClickInterstitial(View view) {
				logger.d("ChartBoost",
						"didClickInterstitial. Click interstitial. callback: CB_CLICK");
				callback(6);
			}

			@Override
			public void didFailToLoadInterstitial() {
				logger.i("ChartBoost",
						"didFailToLoadInterstitial. callback: CB_LOAD_FAILED");
				callback(4);
			}
		});

		// The notifier has to be stored before the mode check below, because that check reads
		// cbNotifier.
		setNotifier(notifier);

		if (cbNotifier != null || isUnityPlugin == true) {
			logger.d("ChartBoost", "Android SDK mode!");
		} else {
			// Native initialization needs a surface, so construction with neither a notifier nor a
			// surface does no initialization at all.
			if (glView != null) {
				logger.d("ChartBoost", "NDK mode. Call native initialize.");
				nativeChartboostInitialize();
			}
		}
	}

	/**
	 * A null notifier sends the code to the native side on the calling thread; otherwise the code
	 * is posted to the UI thread for the Java notifier.
	 */
	private void callback(int callbackMsg) {
		if (cbNotifier == null) {
			nativeChartboostCallback(callbackMsg);
		} else {
			callbackForJava(callbackMsg);
		}
	}

	private void callbackForJava(final int callbackMsg) {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				cbNotifier.onChartboostResultInUi(callbackMsg);
			}
		});
	}

	public void install(final String app_id, final String app_signature) {
		logger.i("ChartBoost", "install! appId: " + app_id);
		// The id, signature and install call are all applied together on the UI thread, after this
		// method has returned.
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				cb.setAppId(app_id);
				cb.setAppSignature(app_signature);
				cb.install();
			}
		});
	}

	public void loadInterstitial() {
		if (isEnable) {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The flag is set inside the posted runnable, so a showInterstitial call made
					// before the UI thread runs it still sees false and only logs.
					isLoad = true;
					cb.cacheInterstitial();
				}
			});
		} else {
			logger.d("ChartBoost", "Disable state. callback: CB_LOAD_FAILED");
			// When disabled, load-failed code 4 is reported at once, without contacting the SDK.
			callback(4);
		}
	}

	public void showInterstitial() {
		// Clearing the flag before showing means a second show needs a new loadInterstitial first.
		if (isLoad) {
			isLoad = false;
			cb.showInterstitial();
		} else {
			logger.i("ChartBoost", "Please loadInterstitial!");
		}
	}

	@Override
	public void setLogged(boolean enable) {
		logger.setLogged(enable);
		logger.d("ChartBoost", "Enable Logging");
	}

	/**
	 * Same as setLogged, plus a log line with the module version.
	 */
	public void setLog(boolean enable) {
		setLogged(enable);

		logger.d("ChartBoost", "Module v" + getVersion());
	}

	public void setNotifier(ChartBoostManagerNotifier notifier) {
		cbNotifier = notifier;
		if (notifier != null) {
			logger.d("ChartBoost", "Success! Set notifier.");
		} else {
			logger.d("ChartBoost", "Error! Notifier is null.");
		}
	}

	public String getName() {
		return "ChartBoost";
	}

	public String getVersion() {
		return ChartBoostManager.Version;
	}

	public String[] getPermission() {
		return ChartBoostManager.PERMISSION;
	}

	public void resume() {
		logger.d("ChartBoost", "resume()");

		isActivityPause = false;

		// Fetches the shared instance again with the current activity and ignores the return
		// value.
		ChartBoost.getSharedChartBoost(mainActivity);
	}

	public void pause() {
		logger.d("ChartBoost", "pause()");

		isActivityPause = true;
	}

	public void destroy() {
	}

	@Override
	public void onActivityResumed() {
		resume();
	}

	@Override
	public void onActivityPaused() {
		pause();
	}

	/**
	 * Declared native, so calling either method throws UnsatisfiedLinkError unless a library
	 * providing it has been loaded.
	 */
	public native void nativeChartboostCallback(int callbackMsg);

	public native void nativeChartboostInitialize();

	@Override
	public void setAppIdForIdentity(String appId) {
	}

	/**
	 * Only affects later loadInterstitial calls and later display decisions; a load already posted
	 * is not cancelled.
	 */
	public void setEnable(boolean enable) {
		isEnable = enable;
		if (isEnable == false)
			logger.d("ChartBoost", "Disable state.");
		else
			logger.d("ChartBoost", "Enable state.");
	}
}
