/*
 * Stand-in for the Play billing client, which no registry here serves at the version whose API
 * the game calls: see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skus;
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
