/*
 * A screen where the player gains credits in three ways: a timed free bonus, a rewarded video, and
 * in-app purchases through Play Billing. The balance is read from shared prefs into the credits
 * field at creation. Each grant adds to that field and writes the whole total back under
 * "credits". Billing connects in onCreate. On success it consumes owned purchases and queries
 * prices into skuData, which purchaseItem needs before it can launch a purchase flow. Finished
 * purchases arrive through onPurchasesUpdated and are credited in handlePurchase. A handler
 * redraws the bonus countdown once a second until it reaches zero, and lifecycle events are
 * forwarded to Chartboost.
 */
package lanvelia.com.tripledice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopupActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private Sound sound;
    /**
     * Local copy of the balance. Every grant path adds to it and then saves it, so it must start
     * from the saved value.
     */
    private int credits;
    private TextView bonusValue;
    private TextView bonusTicker;
    private Handler handler = new Handler();
    private LinearLayout buttonBonus;
    private LinearLayout buttonBack;
    private LinearLayout buttonVideo;

    private BillingClient billingClient;
    /**
     * Written by the billing callbacks and read by the purchase buttons and purchaseItem.
     */
    private Boolean isConnectedToStore = false;
    /**
     * Empty until the price query returns, so purchases cannot start before then.
     */
    private Map<String, SkuDetails> skuData = new HashMap<>();
    /**
     * Each id also names a button view, "button_" followed by the id, which is wired up in
     * onCreate.
     */
    private String SKUS[] = {
        "credits_5000",
        "credits_20000",
        "credits_125000",
        "credits_500000"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideUIActions();
        setContentView(R.layout.activity_topup);

        final TopupActivity self = this;

        TripleDiceApplication.setContext(self);
        sound = new Sound(self);
        sound.setMute( TripleDiceApplication.sp.get("mute", false) );
        // A player with no saved balance starts with 3000.
        credits = TripleDiceApplication.sp.get("credits", 3000);

        // The listener routes purchase results to onPurchasesUpdated.
        billingClient = BillingClient
            .newBuilder(self)
            .enablePendingPurchases()
            .setListener(self)
            .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK result marks the store connected. Any other code leaves the purchase
                // buttons doing nothing.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    isConnectedToStore = true;
                    // Consumption runs before the price query. Both calls depend on the connection
                    // just made.
                    consumePendingPurchases();
                    loadProductPrices();
                } else {
                    isConnectedToStore = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnectedToStore = false;
            }
        });

        bonusValue = findViewById(R.id.bonus_value);
        bonusTicker = findViewById(R.id.bonus_ticker);
        startBonusTicker();

        buttonBonus = findViewById(R.id.button_bonus);
        buttonBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long secondsRemainings = Utils.secondsRemainings();
                // The bonus is granted only when the remaining time is negative. Otherwise a toast
                // appears.
                if (secondsRemainings < 0) {
                    if ( TripleDiceApplication.sp.get("hasPro", false) ) {
                        credits += Constants.PRO_BONUS_AMOUNT;
                    } else {
                        credits += Constants.BONUS_AMOUNT;
                    }

                    // The new total is saved before the next bonus time is set and the
                    // notification is scheduled.
                    TripleDiceApplication.sp.put("credits", credits);
                    Utils.setNextBonus( Utils.getBonusHours() );
                    Utils.scheduleBonusNotification(self);

                    creditsAdded();
                    // Restarting the ticker replaces the collect text with the new countdown.
                    startBonusTicker();
                } else {
                    Toast.makeText(self, R.string.not_so_fast, Toast.LENGTH_LONG).show();
                }
            }
        });

        buttonBack = findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.transition.fade_in, R.transition.fade_out);

            }
        });

        buttonVideo = findViewById(R.id.button_video);
        buttonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoAd();
            }
        });

        for (final String sku : SKUS) {
            // getIdentifier returns 0 when the layout has no such id, and that SKU then gets no
            // click handler.
            final int buttonId = getResources().getIdentifier("button_" + sku, "id", getPackageName());
            if (buttonId != 0) {
                RelativeLayout button = findViewById(buttonId);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While disconnected the click is silently ignored.
                        if (isConnectedToStore) purchaseItem(sku);
                    }
                });
            }
        }

        Chartboost.startWithAppId(this, Constants.CHARTBOOST_APP_ID, Constants.CHARTBOOST_SIGNATURE);
        Chartboost.onCreate(this);
        Chartboost.setDelegate(cbDelegate);
        // Two locations are cached, but videoAd shows only "Default".
        Chartboost.cacheRewardedVideo("Default");
        Chartboost.cacheRewardedVideo("Home Screen");
    }

    private void consumePendingPurchases() {
        // queryPurchases answers synchronously from the client's cache. Each owned in-app purchase
        // found is consumed here without adding credits, because credits are granted only in
        // handlePurchase.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();

        // The list is null when the query fails.
        if (purchases == null) return;

        for (Purchase purchase : purchases) {
            ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // The shared listener ignores the result of each consume.
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }

    private void loadProductPrices() {
        if (!isConnectedToStore) {
            return;
        }

        // The same four ids as SKUS, listed again.
        List<String> skuList = new ArrayList<>();
        skuList.add("credits_5000");
        skuList.add("credits_20000");
        skuList.add("credits_125000");
        skuList.add("credits_500000");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        final TopupActivity self = this;
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Only a null list is checked, not the response code, so an error with an
                        // empty list just updates nothing.
                        if (skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String skuIdentifier = skuDetails.getSku();
                                String price = skuDetails.getPrice();

                                Log.e("triple", price);

                                skuData.put(skuIdentifier, skuDetails);

                                // Each known id writes its localized price into the matching
                                // label. Every returned item is still stored in skuData.
                                if (skuIdentifier.equals("credits_5000")) {
                                    TextView priceText = self.findViewById(R.id.price_credits_5000);
                                    priceText.setText(price);
                                } else if (skuIdentifier.equals("credits_20000")) {
                                    TextView priceText = self.findViewById(R.id.price_credits_20000);
                                    priceText.setText(price);
                                } else if (skuIdentifier.equals("credits_125000")) {
                                    TextView priceText = self.findViewById(R.id.price_credits_125000);
                                    priceText.setText(price);
                                } else if (skuIdentifier.equals("credits_500000")) {
                                    TextView priceText = self.findViewById(R.id.price_credits_500000);
                                    priceText.setText(price);
                                }
                            }
                        }
                    }
        });
    }

    private void videoAd() {
        if ( Chartboost.hasRewardedVideo( "Default" ) ) {
            Chartboost.showRewardedVideo( "Default" );
        } else {
            Toast.makeText(this, R.string.no_ads, Toast.LENGTH_LONG).show();
        }
    }

    private void purchaseItem(String itemIdentifier) {
        if (!isConnectedToStore) {
            Toast.makeText(this, R.string.no_google_play, Toast.LENGTH_LONG).show();
            return;
        }

        // This is null until the price query has returned this SKU.
        SkuDetails data = skuData.get(itemIdentifier);
        if (data == null) {
            Toast.makeText(this, R.string.no_google_play, Toast.LENGTH_LONG).show();
            return;
        }

        Log.e("triple", itemIdentifier);

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(data)
                .build();

        // The result arrives later through onPurchasesUpdated, not from this call.
        billingClient.launchBillingFlow(this, flowParams);
    }

    private void handlePurchase(Purchase purchase) {
        // Purchases in any other state are only logged, so pending payments earn nothing here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // A purchase that is already acknowledged returns early: it is neither credited nor
            // consumed.
            if (purchase.isAcknowledged()) {
                return;
            }

            String itemIdentifier = purchase.getSku();

            // The static test id is credited like credits_5000. Example: with a balance of 3000,
            // buying credits_20000 saves 23000. An unknown id adds nothing but still gets the
            // toast, the acknowledgement and the consume.
            if (itemIdentifier.equals("android.test.purchased") || itemIdentifier.equals("credits_5000")) {
                credits += 5000;
                TripleDiceApplication.sp.put("credits", credits);
                creditsAdded();
            } else if (itemIdentifier.equals("credits_20000")) {
                credits += 20000;
                TripleDiceApplication.sp.put("credits", credits);
                creditsAdded();
            } else if (itemIdentifier.equals("credits_125000")) {
                credits += 125000;
                TripleDiceApplication.sp.put("credits", credits);
                creditsAdded();
            } else if(itemIdentifier.equals("credits_500000")) {
                credits += 500000;
                TripleDiceApplication.sp.put("credits", credits);
                creditsAdded();
            }

            Toast.makeText(this, R.string.enjoy_your_credits, Toast.LENGTH_LONG).show();

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // Acknowledging, then consuming with the same token, frees the SKU so it can be bought
            // again. Both results go to empty listeners.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(consumeParams, consumeResponseListener);

        } else {
            Log.e("FPC-BILLING", purchase.toString());
        }
    }

    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
        new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };

    private ConsumeResponseListener consumeResponseListener =
        new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {

            }
        };

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK code with a list grants anything. A cancellation is logged, and other errors
        // are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("FPC", "Cancelled");
        }
    }

    /**
     * Only feedback: callers must add and save the credits themselves first.
     */
    private void creditsAdded() {
        sound.playSound("gamble_win");
        Toast.makeText(this, R.string.enjoy_your_credits, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the bonus amount for pro or non-pro players. If time remains, it redraws the countdown
     * every 1000 ms, asking Utils again each tick. Example: with 3 seconds left, the ticks show 2,
     * 1, then 0, and at 0 the text is replaced by the collect label and the chain stops.
     */
    private void startBonusTicker() {
        long secondsRemainings = Utils.secondsRemainings();

        if ( TripleDiceApplication.sp.get("hasPro", false) ) {
            bonusValue.setText( String.valueOf(Constants.PRO_BONUS_AMOUNT) );
        } else {
            bonusValue.setText( String.valueOf(Constants.BONUS_AMOUNT) );
        }

        if (secondsRemainings <= 0) {
            bonusTicker.setText(R.string.collect_);
        } else {
            bonusTicker.setText( Utils.secondsToText(this, secondsRemainings) );
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long secondsRemainings = Utils.secondsRemainings();
                    bonusTicker.setText( Utils.secondsToText(TopupActivity.this, secondsRemainings) );

                    if (secondsRemainings > 0) {
                        handler.postDelayed(this, 1000);
                    } else {
                        bonusTicker.setText(R.string.collect_);
                    }
                }
            }, 1000);
        }
    }

    private void hideUIActions() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the font interceptor set up in the application style the
        // views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        hideUIActions();
        Chartboost.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // When Chartboost handles the press, such as while an ad is showing, the activity stays
        // open.
        if ( Chartboost.onBackPressed() ) {
            return;
        }

        finish();
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
        // Removing pending ticks stops the countdown runnable from touching this activity's views
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    private ChartboostDelegate cbDelegate =
        new ChartboostDelegate() {
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // Each completed video adds the same fixed bonus, whatever location or reward the
                // callback passes.
                credits += Constants.CHARTBOOST_BONUS;
                TripleDiceApplication.sp.put("credits", credits);
                creditsAdded();
            }
        };
}
