package com.selvovia.android.activities;

import android.content.Context;
import android.os.Bundle;

import fr.selvovia.android.R;

/**
 * The settings, kept in the app's preferences file "com.selvovia.android".
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addPreferencesFromResource, so the settings are read from and written to
        // the app's shared file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("com.selvovia.android");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
        addPreferencesFromResource(R.xml.preferences);
    }
}
