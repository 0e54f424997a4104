package com.elvano.djlw;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
