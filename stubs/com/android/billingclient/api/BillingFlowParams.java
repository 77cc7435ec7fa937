// Stand-in for Play Billing's com.android.billingclient.api.BillingFlowParams. This is a
// stand-in, not the library: the parameters of a purchase flow, which the stand-in store ends
// unpaid whatever they are, so it keeps none of them.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
