/*
 * Narrows a list of permissions to those not yet granted and asks for them in one system request.
 */
package com.galrodex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class XXPermissionHelper {
    /**
     * The result of the request comes back through the activity's onRequestPermissionsResult under
     * this code.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Asks the system for those of the permissions not granted yet.
     */
    public static void RequestPermission(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // Nothing is asked when every permission is already granted or the list is empty.
        if (!missing.isEmpty())
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }
}
