package com.dev.apk.dga;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
