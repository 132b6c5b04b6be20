// Stand-in for the Google Play In-app Billing v3 sample helper class Purchase: a purchase of one
// SKU. The billing stand-in only makes one for a SKU a test put in IabHelper.paidSkus.
package com.brideno.core.inappbilling.util;

public class Purchase {

    String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
