package com.alvafen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
