// Stand-in for the Google Play In-app Billing v3 sample helper IabHelper (Google Play billing is
// not rebuilt here). It answers as a store where nothing is paid for: setup succeeds, inventory
// queries give the price and description of the requested SKUs found in the class-path catalogue
// /store-catalogue.json (lower-cased SKU -> {"price", "description"}), and a purchase flow ends
// unpaid (response 1, "User canceled", no Purchase). Test hook: a purchase flow for a SKU in
// paidSkus succeeds; that purchase is then owned by this helper, and reported by its later
// inventory queries, until consumeAsync consumes it.
package com.brideno.core.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    /** SKUs whose purchase flow succeeds. Only tests add to it. */
    public static Set<String> paidSkus = new HashSet<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Map<String, Purchase> ownedPurchases = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
        // The key only matters to the real store; the stand-in verifies nothing.
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
                }
            }
        });
    }

    public void flagEndAsync() {
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                Inventory inventory = new Inventory();
                try {
                    if (querySkuDetails && moreSkus != null) {
                        JSONObject catalogue = readCatalogue();
                        for (String sku : moreSkus) {
                            JSONObject entry = catalogue.optJSONObject(sku);
                            if (entry != null) {
                                inventory.skuDetails.put(sku, new SkuDetails(entry.getString("price"), entry.getString("description")));
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.d("BRIDENO", "IabHelper stand-in: cannot read store-catalogue.json");
                    e.printStackTrace();
                    listener.onQueryInventoryFinished(new IabResult(6, "Error refreshing inventory (querying prices of items)."), null);
                    return;
                }
                inventory.purchases.putAll(ownedPurchases);
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (paidSkus.contains(sku)) {
            Purchase purchase = new Purchase(sku);
            ownedPurchases.put(sku, purchase);
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        }
        else {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result;
        if (ownedPurchases.remove(purchase.getSku()) != null) {
            result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
        }
        else {
            result = new IabResult(8, "Item not owned: " + purchase.getSku());
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // No store activity is ever launched, so there is never a result to handle.
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private static JSONObject readCatalogue() throws Exception {
        InputStream in = IabHelper.class.getResourceAsStream("/store-catalogue.json");
        if (in == null) {
            throw new IllegalStateException("store-catalogue.json not on the class path");
        }
        try {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        finally {
            in.close();
        }
    }
}
