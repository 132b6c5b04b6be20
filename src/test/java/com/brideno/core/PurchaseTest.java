/*
 * Purchase tests around the locked Cone Weave video: store prices at start, the purchase screen's
 * offers, a bundle unlocking a sub-tab video, rental sign-in with and without a rental held by the
 * server, a paid rental, and the offline case. openConeWeave swaps in an IabHelper that records
 * each SKU whose purchase flow starts, then delegates. Tests add SKUs to IabHelper.paidSkus before
 * flows that should end paid. backend() calls the stub server's API directly to seed or read
 * rental records.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;
import com.brideno.core.inappbilling.util.IabHelper;
import com.brideno.core.inappbilling.util.Inventory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PurchaseTest extends AppTest {

    private static final String CONE_WEAVE = "com.brideno.soccer.coneweave";
    private static final String RENTAL = "com.brideno.soccer.coneweave.rent.7days";
    private static final String RENT_BUTTON = "Rent 'Cone Weave (7-day rental)' for $0.99";

    /** SKUs whose purchase flow the app started, in order. */
    private final List<String> launched = new ArrayList<>();

    /** Starts the app with billing watched, waits for the store's prices, opens Cone Weave's detail screen. */
    private void openConeWeave() {
        startApp();
        // Prices come after the tabs, so this waits until the store has priced Cone Weave.
        waitFor(() -> !LVATabUtilities.getProduct(CONE_WEAVE).getPrice().isEmpty());
        // Swapped in only after prices are in; later purchase flows go through this recorder.
        LVATabUtilities.iabHelper = new IabHelper(activity, "") {
            @Override
            public void launchPurchaseFlow(Activity a, String sku, int code, OnIabPurchaseFinishedListener l, String extra) {
                launched.add(sku);
                // The SKU is recorded before delegating, so a flow is listed whatever its outcome.
                super.launchPurchaseFlow(a, sku, code, l, extra);
            }
        };
        click("Cone Weave");
    }

    private static PurchaseScreen purchaseScreen() {
        return (PurchaseScreen) currentTab().getChildFragmentManager().findFragmentByTag("PurchaseScreen");
    }

    /** Whether the detail screen shows the lock button. */
    private static boolean lockShown() {
        View button = details().findViewWithTag("RoundButton");
        // A missing button counts as unlocked.
        return button != null && shadowOf(((android.widget.ImageButton) button).getDrawable()).getCreatedFromResId() == R.drawable.icon_lock;
    }

    private void storeEmail(String email) {
        // Puts the email where the rental flow finds it, so renting skips sign-in.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("UserEmailAddress", email).apply();
    }

    private String backend(String api, String query) {
        // Plain HTTP to the stub server, outside the app.
        try (InputStream in = new URL(server.url() + "/manage_your_apps_dev/" + api + "?appId=YOUR_APP_ID&" + query).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the rental with no email stored, picks the account as the platform would hand it back, and logs in. */
    private void signInForRental(String email) {
        click("$2.99");
        click(RENT_BUTTON);
        // Delivers the chosen account directly, as the platform would on return from the account
        // chooser.
        purchaseScreen().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        click("Login");
    }

    @Test
    public void atStartProductsGetTheStorePriceAndStayUnpurchased() throws Exception {
        openConeWeave();
        try (InputStream in = getClass().getResourceAsStream("/store-catalogue.json")) {
            JSONObject catalogue = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // Each catalogue entry becomes one product, priced as the catalogue says and not yet
            // purchased.
            assertEquals(catalogue.length(), LVATabUtilities.vidAppProducts.size());
            for (Product product : LVATabUtilities.vidAppProducts) {
                assertEquals(catalogue.getJSONObject(product.getProductId()).getString("price"), product.getPrice());
                assertFalse(product.getPurchased());
            }
        }
        assertNotNull(findText(details(), "$2.99"));
        assertTrue(lockShown());
    }

    @Test
    public void purchaseScreenOffersRentalVideoAndBundleAndAnUnpaidPurchaseKeepsTheLock() {
        openConeWeave();
        details().findViewWithTag("RoundButton").performClick();
        idle();
        // The offers come in order: rental, the single video, then the bundle that covers it.
        assertEquals(Arrays.asList(RENT_BUTTON, "Cone Weave for $2.99", "All Drills for $6.99"),
                texts(purchaseScreen().getView().findViewById(R.id.purchaseButtonLL)));

        click("Cone Weave for $2.99");
        assertEquals(Collections.singletonList(CONE_WEAVE), launched);
        // The flow started but was not paid, so the video stays locked and Back closes the
        // purchase screen.
        assertFalse(Utilities.isIAPPurchased(CONE_WEAVE));
        activity.onBackPressed();
        idle();
        assertNull(purchaseScreen());
        assertNotNull(findText(details(), "$2.99"));
        assertTrue(lockShown());
    }

    @Test
    public void boughtBundleUnlocksAVideoInItsSubTab() {
        openConeWeave();
        activity.onBackPressed();
        idle();
        // Marked paid before its flow starts, so this purchase completes.
        IabHelper.paidSkus.add("com.brideno.soccer.drillsbundle");
        click("Advanced");
        click("Inside-Outside Cut");
        click("$1.99");
        click("All Drills for $6.99");
        // A completed purchase closes both the purchase and detail screens.
        assertFalse(LVATabUtilities.purchaseScreenAlreadyLoaded());
        assertFalse(LVATabUtilities.detailsScreenAlreadyLoaded());
        assertTrue(Utilities.isIAPPurchased("com.brideno.soccer.advanced1"));

        click("Inside-Outside Cut");
        assertNull(findText(details(), "$1.99"));
        assertFalse(lockShown());
    }

    @Test
    public void rentalSignInAsksForAnAccountAndRestoresARentalHeldByTheServer() {
        openConeWeave();
        backend("api2_save_rental.php", "email=kid@example.com&productId=" + RENTAL + "&rentalDays=7");
        click("$2.99");
        click(RENT_BUTTON);
        assertNotNull(findText(purchaseScreen().getView(), activity.getString(R.string.rental_signup_main_text)));

        click("Login");
        // Login with no account picked shows this alert. Back then returns to the offer list.
        assertEquals("Please select an account before proceeding!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        activity.onBackPressed();
        idle();
        assertNotNull(findText(purchaseScreen().getView(), RENT_BUTTON));
        click(RENT_BUTTON);

        purchaseScreen().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "kid@example.com"));
        assertNotNull(findText(purchaseScreen().getView(), "kid@example.com"));
        // The picked email must still show after a configuration change.
        purchaseScreen().onConfigurationChanged(activity.getResources().getConfiguration());
        idle();
        assertNotNull(findText(purchaseScreen().getView(), "kid@example.com"));
        click("Login");
        // Login restores the server's rental. Both screens close, the email is kept, the video
        // counts as purchased, and no store flow starts.
        waitFor(() -> !LVATabUtilities.purchaseScreenAlreadyLoaded());
        assertFalse(LVATabUtilities.detailsScreenAlreadyLoaded());
        assertEquals("kid@example.com", LVATabUtilities.getEmail());
        assertTrue(Utilities.isIAPPurchased(CONE_WEAVE));
        assertTrue(launched.isEmpty());
    }

    @Test
    public void rentalSignInWithNoRentalHeldStartsTheRentalPurchase() {
        openConeWeave();
        signInForRental("new@example.com");
        waitFor(() -> !launched.isEmpty());
        // With no rental held for this email, login goes straight to buying the rental.
        assertEquals(Collections.singletonList(RENTAL), launched);
        assertFalse(Utilities.isIAPPurchased(CONE_WEAVE));
    }

    @Test
    public void paidRentalIsRecordedWithTheServerConsumedAndUnlocksTheVideo() {
        openConeWeave();
        storeEmail("kid@example.com");
        // With an email stored, the rental flow starts at once without sign-in.
        IabHelper.paidSkus.add(RENTAL);
        click("$2.99");
        click(RENT_BUTTON);
        assertEquals(Collections.singletonList(RENTAL), launched);
        assertFalse(LVATabUtilities.purchaseScreenAlreadyLoaded());
        assertFalse(LVATabUtilities.detailsScreenAlreadyLoaded());
        // Passes once the server lists exactly this rental for the email, as a one-element JSON
        // array.
        waitFor(() -> backend("api2_get_rentals.php", "email=kid@example.com").equals("[\"" + RENTAL + "\"]"));

        final Inventory[] owned = new Inventory[1];
        LVATabUtilities.iabHelper.queryInventoryAsync(false, null, (result, inventory) -> owned[0] = inventory);
        idle();
        // The store inventory no longer holds the rental, yet reopening Cone Weave shows it
        // unlocked.
        assertNull(owned[0].getPurchase(RENTAL));

        click("Cone Weave");
        assertNull(findText(details(), "$2.99"));
        assertFalse(lockShown());
    }

    @Test
    public void offlineThePurchaseScreenAsksForAConnection() {
        openConeWeave();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click("$2.99");
        assertEquals("Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(LVATabUtilities.purchaseScreenAlreadyLoaded());
    }
}
