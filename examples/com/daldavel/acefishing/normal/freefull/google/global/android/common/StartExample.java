package com.daldavel.acefishing.normal.freefull.google.global.android.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Not a test (its name matches none of surefire's default includes): it plays the Android host's
 * part and prints what the app does. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("StartExample: application " + app.getClass().getSimpleName()
                + " created, label '" + app.getString(R.string.app_name) + "'");

        Intent splashIntent = new Intent().setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        System.out.println("StartExample: splash finished=" + splash.isFinishing()
                + " with transition in=" + app.getResources().getResourceEntryName(shadow.getPendingTransitionEnterAnimationResourceId())
                + " out=" + app.getResources().getResourceEntryName(shadow.getPendingTransitionExitAnimationResourceId()));
    }
}
