// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize. This is a stand-in, not the
// library: only the smart banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
