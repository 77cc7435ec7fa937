// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics. This is a
// stand-in, not the library: it hands out trackers that only log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by an XML resource; the same one for the same resource. */
    public synchronized Tracker newTracker(int configResId) {
        return tracker("res:" + configResId);
    }

    /** A tracker for a tracking id; the same one for the same id. */
    public synchronized Tracker newTracker(String trackingId) {
        return tracker(trackingId);
    }

    private Tracker tracker(String key) {
        Tracker tracker = trackers.get(key);
        if (tracker == null) {
            tracker = new Tracker(key);
            trackers.put(key, tracker);
        }
        return tracker;
    }
}
