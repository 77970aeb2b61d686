package com.valdenia.election;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
