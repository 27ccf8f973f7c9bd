/*
 * Stand-in for the Play billing client, which no registry here serves at the version whose API
 * the game calls. It is a store with nothing on sale: the connection succeeds, no product has
 * details, nothing is owned and a billing flow ends USER_CANCELED. Only a test's own call to
 * offer() puts a product on sale at a price and pays for its next flow, which then ends PURCHASED
 * (not yet acknowledged); acknowledge and consume answer OK.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, String> prices = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: puts sku on sale at price and pays for its next billing flow.
     */
    public static void offer(String sku, String price) {
        prices.put(sku, price);
        paid.add(sku);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (prices.containsKey(sku)) details.add(new SkuDetails(sku, prices.get(sku)));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        if (paid.remove(sku)) {
            Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
            owned.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken());
    }
}
