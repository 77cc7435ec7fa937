// Stand-in for Play Billing's com.android.billingclient.api.ConsumeResponseListener. This is a
// stand-in, not the library.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
