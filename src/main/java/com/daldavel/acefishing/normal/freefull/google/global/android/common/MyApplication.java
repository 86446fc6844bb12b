/*
 * Application subclass whose startup hook does nothing except write one debug log line when the
 * process starts.
 */
package com.daldavel.acefishing.normal.freefull.google.global.android.common;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application{
    public void onCreate() {
        Log.d("MyApplication", "onCreate MyApplication");
    }
}
