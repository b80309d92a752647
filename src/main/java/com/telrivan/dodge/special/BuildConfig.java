package com.telrivan.dodge.special;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
