// Stand-in for the Google Play In-app Billing v3 sample helper class Inventory: the store details
// and owned purchases that IabHelper.queryInventoryAsync reports, keyed by SKU.
package com.brideno.core.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
