// Stand-in for the Unity engine's UnityPlayer: no engine and no rendering. It holds the current
// activity and prints and keeps every message sent to Unity's game objects, for the start example
// and the tests to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Every message sent so far, as {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[] {gameObject, method, message});
        }
    }
}
