/*
 * Stand-in for the Play billing client, which no registry here serves at the version whose API
 * the game calls: see BillingClient.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
