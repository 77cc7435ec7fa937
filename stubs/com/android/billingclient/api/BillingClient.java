// Stand-in for Play Billing's com.android.billingclient.api.BillingClient. This is a stand-in, not
// the library: there is no store here, so nothing is ever bought through it. A purchase flow ends
// as if the user backed out; the only purchases it knows are those a test hands it through
// grantPurchaseForTesting.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    // Process-wide, like the store account: purchases owned, and the listener of the newest client.
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static PurchasesUpdatedListener registeredListener;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepts a null listener, which the library's build rejects with
         * IllegalArgumentException.
         */
        public BillingClient build() {
            synchronized (OWNED) {
                registeredListener = listener;
            }
            return new BillingClient(listener);
        }
    }

    /** The (absent) service is always ready: answers OK at once. */
    public void startConnection(BillingClientStateListener stateListener) {
        // Calls back during this call; the library answers later, once bound to the store.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /** Starts the flow, which ends unpaid: the listener hears USER_CANCELED on the main looper. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final PurchasesUpdatedListener target = listener;
        post(new Runnable() {
            @Override
            public void run() {
                target.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (OWNED) {
            // Ignores skuType and lists every owned purchase; the library lists only that type's.
            return new Purchase.PurchasesResult(new ArrayList<>(OWNED));
        }
    }

    /** Removes the purchase with that token; answers OK, or ITEM_NOT_OWNED for an unknown token. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        boolean found = false;
        synchronized (OWNED) {
            for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                Purchase purchase = it.next();
                if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(purchaseToken)) {
                    it.remove();
                    found = true;
                    break;
                }
            }
        }
        final int responseCode = found ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    /**
     * TEST ONLY - not a member of the library. Stands for a user completing a purchase in the
     * store: records the purchase for queryPurchases and reports it as
     * onPurchasesUpdated(OK, [purchase]) on the main looper to the listener of the newest client.
     */
    public static void grantPurchaseForTesting(final Purchase purchase) {
        final PurchasesUpdatedListener target;
        synchronized (OWNED) {
            OWNED.add(purchase);
            target = registeredListener;
        }
        if (target != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    target.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                }
            });
        }
    }

    /**
     * TEST ONLY - not a member of the library. Stands for a new store account: forgets every
     * purchase, so that none is owned in the next test.
     */
    public static void forgetPurchasesForTesting() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
