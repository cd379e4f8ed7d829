package com.drarimex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
