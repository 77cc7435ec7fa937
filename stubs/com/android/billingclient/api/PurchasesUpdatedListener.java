// Stand-in for Play Billing's com.android.billingclient.api.PurchasesUpdatedListener. This is a
// stand-in, not the library.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
