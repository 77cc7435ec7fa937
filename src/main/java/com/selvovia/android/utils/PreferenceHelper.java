package com.selvovia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes flags in the app's one preferences file, "com.selvovia.android".
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();
    private SharedPreferences prefs;

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
