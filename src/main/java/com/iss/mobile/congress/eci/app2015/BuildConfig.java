package com.iss.mobile.congress.eci.app2015;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
