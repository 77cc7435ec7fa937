// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener. This is a stand-in, not
// the library: ad events, each empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
