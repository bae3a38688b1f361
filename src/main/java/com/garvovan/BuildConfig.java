package com.garvovan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
