package com.braneno.hardtime.aligames;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.braneno.hardtime.aligames";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 86;
    public static final String VERSION_NAME = "1.86";
}
