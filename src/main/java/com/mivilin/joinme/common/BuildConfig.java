package com.mivilin.joinme.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.mivilin.joinme.common";
    public static final String BUILD_TYPE = "release";
    public static final String GIT_SHA = "1b68157c8";
    public static final String BUILD_TIME = "2023-10-18T14:18:10Z";
}
