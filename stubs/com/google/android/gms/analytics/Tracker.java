// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker. This is a stand-in,
// not the library: there is no analytics server, so each hit is written to the log (tag "Tracker").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>();
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        Log.i("Tracker", name + " " + hit);
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
