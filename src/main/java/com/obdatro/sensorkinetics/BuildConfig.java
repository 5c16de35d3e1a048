package com.obdatro.sensorkinetics;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
