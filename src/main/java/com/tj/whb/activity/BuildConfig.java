package com.tj.whb.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
