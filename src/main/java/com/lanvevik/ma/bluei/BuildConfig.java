package com.lanvevik.ma.bluei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
