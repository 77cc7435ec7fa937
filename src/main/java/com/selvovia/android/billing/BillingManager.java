/*
 * Keeps one Play Billing connection for the app and acts on purchases: Donation purchases are
 * consumed and thanked with a toast, and AddFree purchases set the stored areNewAdsPurchased
 * preference. Callers reach the single instance through getInstance, which records the Context
 * used for toasts and preferences and starts a connection until setup reports OK. A successful
 * setup runs queryPurchases to rebuild the preference from owned purchases. launchPurchaseFlow
 * starts a purchase, and the client reports the outcome to onPurchasesUpdated, which routes each
 * purchase by SKU.
 */
package com.selvovia.android.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.selvovia.android.utils.PreferenceHelper;

import fr.selvovia.android.R;

import java.util.List;

/**
 * Use a single instance of this class to manage in-app purchases
 *
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Each constant's toString is a product SKU string. launchPurchaseFlow sends it, and purchases
     * are matched by comparing getSku against it, so both uses depend on this one value.
     */
    public static enum ProductType {
        AddFree {
            @Override
            public String toString() {
                return "com.selvovia.adfree";
            }
        }, Donation {
            @Override
            public String toString() {
                return "com.selvovia.donation";
            }
        }
    }

    /**
     * Holds the last code from onBillingSetupFinished. getInstance reconnects whenever this is not
     * BillingResponse.OK, so a failed setup is tried again on the next getInstance call.
     */
    public int connectionState = 1;
    private final static BillingManager instance = new BillingManager();
    private BillingClient billingClient;
    /**
     * Static and replaced by every getInstance call, so toasts and preference writes use the
     * Context of the most recent caller.
     */
    private static Context context;

    private BillingManager() {
    }

    /**
     * Each call made before setup has reported OK builds and starts a new client, which replaces
     * billingClient.
     */
    public static BillingManager getInstance(Context ctx) {
        context = ctx;
        if (instance.connectionState != BillingClient.BillingResponse.OK)
            instance.connectBilling();
        return instance;
    }

    private void consumePurchase(Purchase purchase) {
        try {
            // A purchase with no order id or no token is not consumed and gets the error toast
            // instead.
            if (purchase.getOrderId() != null && purchase.getOrderId().length() != 0 && purchase.getPurchaseToken() != null && purchase.getPurchaseToken().length() != 0) {
                ConsumeResponseListener listener = new ConsumeResponseListener() {

                    @Override
                    public void onConsumeResponse(int responseCode, String outToken) {
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            showDonationThanks();
                        } else if (retryCount > 0) {
                            // Retries draw on the shared retryCount, which is only ever
                            // decremented, so all purchases together get at most four retries over
                            // this instance's life.
                            retryCount--;
                            consumePurchase(purchase);
                        }
                    }
                };
                billingClient.consumeAsync(purchase.getPurchaseToken(), listener);
            } else {
                showInAppError();
            }
        } catch (Exception e) {
            showInAppError();
        }
    }

    private int retryCount = 4;

    /**
     * Checks the purchase the same way consumePurchase does, then records AddFree ownership in
     * preferences. The item is not consumed, so it stays owned and queryPurchases sees it again.
     */
    private void grantAddFree(Purchase purchase) {
        try {
            if (purchase.getOrderId() != null && purchase.getOrderId().length() != 0 && purchase.getPurchaseToken() != null && purchase.getPurchaseToken().length() != 0) {
                PreferenceHelper.getInstance().init(context);
                PreferenceHelper.getInstance().putBoolean("areNewAdsPurchased", true);
                showPurchaseThanks();
            } else {
                showInAppError();
            }
        } catch (Exception e) {
            showInAppError();
        }
    }

    private void connectBilling() {
        // Registers this instance as the PurchasesUpdatedListener, so results from every launched
        // flow arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                connectBilling();
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {
                connectionState = responseCode;
                if (connectionState == BillingClient.BillingResponse.OK)
                    instance.queryPurchases();
            }
        });
    }

    private void showInAppError() {
        Toast.makeText(context, context.getResources().getString(R.string.in_app_error), Toast.LENGTH_SHORT).show();
    }

    private void showDonationThanks() {
        Toast.makeText(context, context.getResources().getString(R.string.donation_thanks), Toast.LENGTH_SHORT).show();
    }

    private void showPurchaseThanks() {
        Toast.makeText(context, context.getResources().getString(R.string.purchase_thanks), Toast.LENGTH_SHORT).show();
    }

    public void queryPurchases() {
        // Failures here, including a failing query, are dropped without a toast.
        try {
            if (billingClient != null && connectionState == BillingClient.BillingResponse.OK) {
                PreferenceHelper.getInstance().init(context);
                // The flag is cleared before the scan, so it ends true only when AddFree is among
                // the current purchases; an empty list leaves it false. Donation purchases found
                // here were never consumed, so they are consumed now.
                PreferenceHelper.getInstance().putBoolean("areNewAdsPurchased", false);

                List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(ProductType.Donation.toString())) {
                        consumePurchase(purchase);
                    } else if (purchase.getSku().equals(ProductType.AddFree.toString())) {
                        PreferenceHelper.getInstance().putBoolean("areNewAdsPurchased", true);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        try {
            // Only an OK code with a list routes purchases, and SKUs other than the two products
            // are ignored. A cancellation and any other code show the same error toast.
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(ProductType.Donation.toString())) {
                        consumePurchase(purchase);
                    } else if (purchase.getSku().equals(ProductType.AddFree.toString())) {
                        grantAddFree(purchase);
                    }
                }
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                showInAppError();
            } else {
                showInAppError();
            }
        } catch (Exception e) {
            showInAppError();
        }
    }

    /**
     * Returns true only when launchBillingFlow reports OK. Any other code returns false without a
     * toast, while an exception shows the error toast and also returns false.
     */
    public boolean launchPurchaseFlow(Activity activity, ProductType productType) {
        boolean closeDialog = false;
        try {
            BillingFlowParams purchaseParams =
                    BillingFlowParams.newBuilder()
                            .setSku(productType.toString())
                            .setType(BillingClient.SkuType.INAPP).build();
            int responseCode = billingClient.launchBillingFlow(activity, purchaseParams);
            if (responseCode == BillingClient.BillingResponse.OK)
                closeDialog = true;
        } catch (Exception e) {
            showInAppError();
        }
        return closeDialog;
    }
}
