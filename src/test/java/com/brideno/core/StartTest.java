/*
 * Startup tests covering the tab bar and action bar after a normal start, and a restart with the
 * backend stopped, offline or connected, that loads from Volley's cache. They also cover the
 * action bar's fallback colour and more tabs than the bar holds. startsOnline renders the screen
 * to a PNG, which is why native graphics mode is on: drawing then produces real pixels.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /**
     * One text per tab title in the sliding tab bar.
     */
    private List<String> tabBar() {
        return texts(activity.findViewById(R.id.slidingTabLayoutContainer));
    }

    /** Also the README's start command: prints the tabs and the first tab's items, saves a picture. */
    @Test
    public void startsOnline() throws Exception {
        startApp();
        assertEquals(Arrays.asList("Drills", "Ball Mastery", "About", "Website"), tabBar());

        // The splash's delayed switch comes after the tabs: it shows the action bar and leaves them in place.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Drills", "Ball Mastery", "About", "Website"), tabBar());
        assertTrue(activity.getActionBar().isShowing());
        assertTrue(texts(activity.getActionBar().getCustomView()).contains("Soccer Footwork Drills"));

        System.out.println("Tabs: " + tabBar());
        List<String> items = new ArrayList<>();
        // Each item of tab 101 with its running time or sub-tab item count, as its row shows them.
        for (TabItem item : LVATabUtilities.vidAppTabs.get("101").getItemList()) {
            items.add(item.getItemNameOrTitle() + " (" + item.getRunningTimeOrNumberOfItemsInSubTabs() + ")");
        }
        System.out.println("First tab's items: " + items);

        View screen = screen();
        // Draws the decor view at its laid-out size into an ARGB bitmap and saves it as a PNG
        // under target.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start-screen.png");
    }

    /** Starts once to fill Volley's cache, stops the backend and starts again, connected or not. */
    private void restartWithTheBackendDown(boolean connected) {
        startApp();
        // Cleared so the second start cannot reuse the first start's data; it must come from the
        // cache.
        LVATabUtilities.appProperties.clear();
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        LVATabUtilities.vidAppProducts.clear();
        // With the server down every request fails. When not connected, the app also sees no
        // active network.
        server.stop();
        if (!connected) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
        }

        startApp();
        // Runs past the splash's delayed switch so the action bar is set up.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Drills", "Ball Mastery", "About", "Website"), tabBar());
        assertTrue(texts(activity.getActionBar().getCustomView()).contains("Soccer Footwork Drills"));
    }

    @Test
    public void startsOfflineFromTheCache() {
        restartWithTheBackendDown(false);
    }

    @Test
    public void failedRequestsWhileConnectedFallBackToTheCache() {
        restartWithTheBackendDown(true);

        // The product request failing alone, after the tabs loaded
        LVATabUtilities.vidAppProducts.clear();
        // Requests products again on their own; with the server down they must come from the
        // cache.
        IntegrationVidApp.getProductData();
        waitFor(() -> LVATabUtilities.getProduct("com.brideno.soccer.coneweave") != null);
    }

    @Test
    public void actionBarWithoutAColourTurnsWhite() {
        startApp();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        LVATabUtilities.appProperties.remove("NavBarBackgroundHEX");
        Utilities.setUpActionBar();
        View bar = activity.getActionBar().getCustomView();
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        assertTrue(texts(bar).contains("Soccer Footwork Drills"));
    }

    @Test
    public void moreThanFiveTabsGoPastTheFifthThroughMore() {
        startApp();
        // Adds three main tabs at positions 5, 6 and 7.
        for (int i = 5; i <= 7; i++) {
            Tab extra = new Tab();
            extra.setTabId("90" + i);
            extra.setName("Extra " + i);
            extra.setIsMainTab("1");
            extra.setPosition(String.valueOf(i));
            extra.setTemplateId("4");
            extra.setDescription("Extra tab number " + i);
            LVATabUtilities.vidAppTabs.put(extra.getTabId(), extra);
        }
        activity.displayApp();
        idle();
        // The bar shows the first four tabs and a fifth "More" tab.
        assertEquals(Arrays.asList("Drills", "Ball Mastery", "About", "Website", "More"), tabBar());

        click("More");
        assertEquals(4, LVATabUtilities.tabBeingDisplayed);
        // More sits at index 4 and lists the tabs beyond the bar in position order.
        assertEquals(Arrays.asList("Extra 5", "Extra 6", "Extra 7"), texts(currentTab().getView()));

        click("Extra 6");
        assertNotNull(findText(currentTab().getView(), "Extra tab number 6"));
        // Back from an extra tab returns to the More list rather than leaving the app.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Extra 5", "Extra 6", "Extra 7"), texts(currentTab().getView()));
    }
}
