package com.dorvebex.tanswer.hg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
