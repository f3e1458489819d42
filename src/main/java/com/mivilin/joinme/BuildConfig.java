package com.mivilin.joinme;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
