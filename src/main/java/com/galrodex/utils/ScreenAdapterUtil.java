/*
 * Reports whether the activity's window currently has a display cutout, judged from the decor
 * view's root insets.
 */
package com.galrodex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenAdapterUtil {
    /**
     * True where the window has a display cutout (API 28+).
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return false;
        // getRootWindowInsets is null while the view is not attached, and that case reads as no
        // notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
