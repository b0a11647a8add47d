/*
 * Lazily starts a single HandlerThread and keeps its Handler in a static field. DodRequest posts
 * its blocking HTTP work there, so requests run one after another off the main thread.
 */
package com.galrodex.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns the thread on which the SDK's network requests run.
 */
public class DodSdkEngine {
    private static final DodSdkEngine sInstance = new DodSdkEngine();
    private static Handler sApiHandler = null;

    public static DodSdkEngine getInstance() {
        return sInstance;
    }

    /**
     * The lock and the null check make repeated calls keep the first thread. The handler is stored
     * only once the thread's looper exists.
     */
    public synchronized void start() {
        if (sApiHandler != null)
            return;
        HandlerThread thread = new HandlerThread("DodSdkApi");
        thread.start();
        sApiHandler = new Handler(thread.getLooper());
    }

    /**
     * null until start() has run.
     */
    public static Handler getDodApiHandler() {
        return sApiHandler;
    }
}
