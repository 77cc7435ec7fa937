package com.selvovia.android.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Requests the ads shown in lists. There is no ad network here, so requests fail and the screens
 * show the in-house ads instead; the optional listener is told the outcome.
 */
public class NativeAdLoader {
    private static final NativeAdLoader instance = new NativeAdLoader();
    private AdView adView;

    public static NativeAdLoader getInstance() {
        return instance;
    }

    public void load(Context context, AdListener listener) {
        adView = new AdView(context.getApplicationContext());
        if (listener != null) {
            adView.setAdListener(listener);
        }
        adView.loadAd(new AdRequest.Builder().build());
    }
}
