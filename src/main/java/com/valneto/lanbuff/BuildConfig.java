package com.valneto.lanbuff;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.valneto.lanbuff";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "_360";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "2.0.2";
}
