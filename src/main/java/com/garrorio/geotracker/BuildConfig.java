package com.garrorio.geotracker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
