package com.caltenor.chordcapture;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
