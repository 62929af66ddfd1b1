package com.jallevia.rakesh.Puzzle15;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
