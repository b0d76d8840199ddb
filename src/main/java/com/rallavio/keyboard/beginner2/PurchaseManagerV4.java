/*
 * Wraps the Google Play Billing client for three one-time donation products. init builds the
 * client and connects, and once setup succeeds it asynchronously loads product details into
 * mSkuDetailsMap and existing purchases into mPurchasedSkuMap, which purchaseItem and
 * isAlreadyPurchased then read. Calls therefore depend on init and on those queries finishing:
 * purchaseItem returns silently for a product whose details have not arrived, and
 * isAlreadyPurchased reports 0 until purchases are restored. purchaseItem stores the caller's
 * Handler for purchase-update callbacks, and close ends the connection.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseManagerV4 {

    private Context context;
    private BillingClient billingClient;

    public final static String SKU_DONATION_1000 = "donation_1000";
    public final static String SKU_DONATION_2000 = "donation_2000";
    public final static String SKU_DONATION_5000 = "donation_5000";

    /**
     * Keyed by product ID and filled by querySkuDetails; a product must have an entry here before
     * a billing flow can be launched for it.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    /**
     * Maps each product ID to the purchase that contains it; entries are added and never removed.
     */
    private Map<String, Purchase> mPurchasedSkuMap = new HashMap<>();

    private Handler handlerPurchase;

    public PurchaseManagerV4(Context context) {

        this.context = context;
    }

    public void init() {

        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            updatePurchasedItems(purchases);
                        }

                        // Sent whatever the response code, so the handler is notified even when
                        // the flow was cancelled or failed.
                        handlerPurchase.sendEmptyMessage(0);
                    }
                })
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // The queries run only after a successful setup; nothing here retries after a
                // failure or a disconnect, so both maps then stay empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    querySkuDetails();
                    restorePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

                Log.d("DEBINFO", "PurchaseManager.onBillingServiceDisconnected()");
            }
        });
    }

    public void close() {

        billingClient.endConnection();
    }

    public int isAlreadyPurchased(String sku) {

        // Returns 1 or 0 rather than a boolean; any purchase held in the map counts, whatever its
        // state.
        return mPurchasedSkuMap.containsKey(sku) ? 1 : 0;
    }

    public void purchaseItem(Activity activity, String sku, Handler handler) {

        handlerPurchase = handler;

        SkuDetails skuDetails = mSkuDetailsMap.get(sku);

        // Details arrive asynchronously after init, so until then, or for an unknown ID, the
        // request is dropped without notifying the handler.
        if (skuDetails == null) return;

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(sku))
                .build();

        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * Logs the update and then sends an acknowledgement for every reported purchase, logging each
     * acknowledgement result.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            Log.d("DEBINFO", "onPurchasesUpdated BillingResult code:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());

            if (purchases != null) {

                for (Purchase purchase : purchases) {

                    // Acknowledge the purchase
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {

                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            Log.d("DEBINFO", "BillingResult code:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                        }
                    });
                }
            }
        }
    };

    private void querySkuDetails() {

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

        List<String> skuList = new ArrayList<> ();
        skuList.add(SKU_DONATION_1000);
        skuList.add(SKU_DONATION_2000);
        skuList.add(SKU_DONATION_5000);

        builder.setSkusList(skuList);
        // "inapp" selects one-time products and matches the purchase query in restorePurchases.
        builder.setType("inapp");

        SkuDetailsParams skuDetailsParams = builder.build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    for (SkuDetails skuDetails : skuDetailsList) {

                        // Entries are stored under the ID that Play returns, which is the key
                        // purchaseItem looks up.
                        mSkuDetailsMap.put(skuDetails.getSku() ,skuDetails);
                    }
                }
            }
        });
    }

    private void restorePurchases() {

        billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                // The result code is not checked here, unlike in the other callbacks.
                updatePurchasedItems(purchases);
            }
        });
    }

    private void updatePurchasedItems(List<Purchase> purchases) {

        for (Purchase purchase : purchases) {

            // A purchase can cover several product IDs, and each ID maps to the same Purchase
            // object.
            for (String sku : purchase.getSkus()) {

                mPurchasedSkuMap.put(sku, purchase);
            }
        }
    }
}
