package com.ixberix.tiku.zcsws;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
