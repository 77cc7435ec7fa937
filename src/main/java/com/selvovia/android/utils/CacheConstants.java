package com.selvovia.android.utils;

public class CacheConstants {

    /**
     * Where an answer came from: the network (SERVICE), the cache (CACHE), or the cache because
     * there was no connection (CONNECTION_FAILURE_CACHE).
     */
    public enum CacheType {
        SERVICE, CACHE, CONNECTION_FAILURE_CACHE
    }
}
