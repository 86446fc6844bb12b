package com.daldavel.module.mercury;

import android.app.Activity;

/**
 * The promotion module's entry: it is set up with the game's running activity, through whose
 * application context its screens read their layouts.
 */
public class Mercury {

	private static Activity mercuryActivity = null;

	public static void initialize(Activity activity) {
		mercuryActivity = activity;
	}

	public static Activity getMercuryActivity() {
		return mercuryActivity;
	}
}
