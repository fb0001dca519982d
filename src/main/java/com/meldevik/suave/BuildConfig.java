package com.meldevik.suave;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
