/*
 * Supplies the IThirdPlatform in use, building a new ThirdPlatform on each call.
 */
package com.galrodex.thirdPlatform;

import com.galrodex.platform.IThirdPlatform;

public class ThirdPlatformFactory {
    public static IThirdPlatform create() {
        return new ThirdPlatform();
    }
}
