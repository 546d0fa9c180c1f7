package com.ralnenor.off;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ralnenor.off";
}
