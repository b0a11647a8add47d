/*
 * An Application subclass that stores itself in a static field when it is created. Static helpers
 * then have a Context without one being passed in, and messages are relayed to Unity's player.
 */
package com.galrodex.utilities;

import android.app.Application;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * The application: keeps itself so that the platform code reaches it without a Context.
 */
public class DodBaseContext extends Application {
    private static DodBaseContext sInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, GetDataDir answers null.
        sInstance = this;
    }

    /**
     * The external files dir, where DownloadManager's setDestinationInExternalFilesDir writes;
     * null when there is none.
     */
    public static String GetDataDir() {
        if (sInstance == null)
            return null;
        File dir = sInstance.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // passed through.
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }
}
