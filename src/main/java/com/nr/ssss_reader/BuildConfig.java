package com.nr.ssss_reader;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
