/*
 * Checks Utilities' purchase rules on the sample products loaded at start: which ids count as
 * purchased, which rentals belong to a product, and which bundles cover it. Purchases are made by
 * setting the flag on the loaded Product objects, with no store involved.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/** The purchase rules of Utilities, on the sample data the app loaded. */
public class PurchaseRulesTest extends AppTest {

    private static final String CONE_WEAVE = "com.brideno.soccer.coneweave";

    /**
     * Changes the shared loaded product; the reset before each test reloads a fresh list.
     */
    private static void purchase(String productId) {
        LVATabUtilities.getProduct(productId).setPurchased(true);
    }

    @Test
    public void isIAPPurchased() {
        startApp();
        // The ids "0" and "NULL" count as purchased without any product behind them.
        assertTrue(Utilities.isIAPPurchased("0"));
        assertTrue(Utilities.isIAPPurchased("NULL"));
        assertFalse(Utilities.isIAPPurchased(CONE_WEAVE));

        purchase("com.brideno.soccer.advanced2");
        assertTrue(Utilities.isIAPPurchased("com.brideno.soccer.advanced2"));
        assertFalse(Utilities.isIAPPurchased("com.brideno.soccer.advanced1"));

        // A bought product whose id has an extra trailing period still counts for the id without
        // it.
        Product trailingPeriod = new Product();
        trailingPeriod.setProductId("com.brideno.soccer.solerolls.");
        trailingPeriod.setPurchased(true);
        LVATabUtilities.vidAppProducts.add(trailingPeriod);
        assertTrue(Utilities.isIAPPurchased("com.brideno.soccer.solerolls"));

        // Buying the drills bundle makes advanced1 count as purchased too.
        purchase("com.brideno.soccer.drillsbundle");
        assertTrue(Utilities.isIAPPurchased("com.brideno.soccer.advanced1"));
    }

    @Test
    public void rentalOptionsAreTheProductsNamedAfterTheProductAndAPeriod() {
        startApp();
        // Only Cone Weave has a rental in the sample data: its id plus ".rent.7days".
        assertEquals(Collections.singletonList("com.brideno.soccer.coneweave.rent.7days"), Utilities.rentalOptionsForProductID(CONE_WEAVE));
        assertEquals(Collections.emptyList(), Utilities.rentalOptionsForProductID("com.brideno.soccer.advanced1"));
    }

    @Test
    public void bundleOptionsCoverTheBundledTabAndItsSubTabsOnce() {
        startApp();
        assertEquals(Collections.singletonList("com.brideno.soccer.drillsbundle"), Utilities.productBundleOptions(CONE_WEAVE));
        assertEquals(Collections.singletonList("com.brideno.soccer.drillsbundle"), Utilities.productBundleOptions("com.brideno.soccer.advanced1"));
        assertEquals(Collections.singletonList("com.brideno.soccer.monthly"), Utilities.productBundleOptions("com.brideno.soccer.solerolls"));

        // With the monthly product removed, solerolls has no bundle left. Bundle options come only
        // from the loaded products.
        LVATabUtilities.vidAppProducts.remove(LVATabUtilities.getProduct("com.brideno.soccer.monthly"));
        assertEquals(Collections.emptyList(), Utilities.productBundleOptions("com.brideno.soccer.solerolls"));
    }
}
