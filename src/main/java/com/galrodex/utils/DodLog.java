/*
 * Logs through android.util.Log only while a static flag is on. The flag starts off, so nothing is
 * printed until enableLog(true) runs.
 */
package com.galrodex.utils;

import android.util.Log;

/**
 * Logcat output that PlatformInterface.init switches on or off.
 */
public class DodLog {
    public static final String TAG = "DodSdk";
    private static boolean sEnabled = false;

    public static void enableLog(boolean enable) {
        sEnabled = enable;
    }

    /**
     * Writes at info level under TAG.
     */
    public static void Log(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnabled)
            Log.d(tag, msg);
    }
}
