package com.mt.p2b;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
