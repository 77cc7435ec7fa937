// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds. This is a stand-in, not
// the library: there is no ad network to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
