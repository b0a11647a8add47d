// Stand-in for the Unity engine (not rebuilt): each message meant for a Unity object is logged
// under the tag "UnityPlayer" as "<object>.<method> <message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        // Only logs here; Unity calls the named GameObject's method.
        Log.i("UnityPlayer", obj + "." + method + " " + msg);
    }
}
