// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest. This is a stand-in, not
// the library: an empty ad request.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
