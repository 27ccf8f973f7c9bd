/*
 * Stand-in for the Play billing client, which no registry here serves at the version whose API
 * the game calls: see BillingClient.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
