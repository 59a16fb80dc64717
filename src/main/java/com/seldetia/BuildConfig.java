package com.seldetia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
