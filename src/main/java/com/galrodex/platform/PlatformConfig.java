/*
 * Loads the application's manifest meta-data into a static Bundle once and logs each entry through
 * DodLog. Later calls return at once, so only the first activity's lookup counts.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galrodex.utils.DodLog;

/**
 * The application's manifest meta-data, read once.
 */
public class PlatformConfig {
    private static Bundle sMetaData = null;

    public static void Init(Activity activity) {
        if (sMetaData != null)
            return;
        // An empty Bundle is set before the lookup, so a failed lookup or an app without meta-data
        // still marks Init as done and leaves a non-null bundle.
        sMetaData = new Bundle();
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                sMetaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (String key : sMetaData.keySet()) {
            // readMetaString turns non-string values into text, e.g. an int 12345 is logged as
            // "12345".
            DodLog.d(DodLog.TAG, "meta-data " + key + "=" + PlatformInterface.readMetaString(sMetaData, key));
        }
    }
}
