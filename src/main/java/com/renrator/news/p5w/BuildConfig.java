package com.renrator.news.p5w;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
