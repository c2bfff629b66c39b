package com.evrotia.app.sports;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
