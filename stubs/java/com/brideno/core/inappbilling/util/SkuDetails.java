// Stand-in for the Google Play In-app Billing v3 sample helper class SkuDetails: the store's price
// and description of one SKU, taken from the catalogue file store-catalogue.json.
package com.brideno.core.inappbilling.util;

public class SkuDetails {

    String price;
    String description;

    SkuDetails(String price, String description) {
        this.price = price;
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
