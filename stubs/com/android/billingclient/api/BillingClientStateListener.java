// Stand-in for Play Billing's com.android.billingclient.api.BillingClientStateListener. This is a
// stand-in, not the library.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
