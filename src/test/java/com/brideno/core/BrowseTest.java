/*
 * Browsing tests on the sample data the backend serves: the first tab's rows, a sub-tab into a
 * video's detail screen, Back one level at a time, and the About and Website tabs. Rows are
 * compared as flat text lists in display order.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BrowseTest extends AppTest {

    @Test
    public void videoTabListsItsItemsInPositionOrder() {
        startApp();
        // Each row gives two texts: its name, then its running time or, for a sub-tab such as
        // Advanced, its item count.
        assertEquals(Arrays.asList("Warm-up", "5 MINS", "Advanced", "2", "Cone Weave", "7 MINS"),
                texts(currentTab().getView()));

        // Positions with a gap: the list is the same each time it is read
        Tab gapped = new Tab();
        Map<String, TabItem> items = new HashMap<>();
        for (String position : new String[] {"1", "3"}) {
            TabItem item = new TabItem();
            item.setPosition(position);
            items.put(position, item);
        }
        gapped.setTabItems(items);
        // Items at positions 1 and 3 yield a one-item list here. Reading it twice checks that
        // building the list leaves the tab unchanged.
        assertEquals(1, gapped.getItemList().size());
        assertEquals(1, gapped.getItemList().size());
    }

    @Test
    public void subTabThenVideoOpenTheDetailScreenAndBackReturnsStepByStep() {
        startApp();
        click("Advanced");
        assertEquals(Arrays.asList("Inside-Outside Cut", "6 MINS", "Step-Over Sequence", "8 MINS"),
                texts(currentTab().getChildFragmentManager().findFragmentByTag("SubTab").getView()));

        click("Step-Over Sequence");
        assertTrue(LVATabUtilities.detailsScreenAlreadyLoaded());
        VideoDetailScreen details = (VideoDetailScreen) currentTab().getChildFragmentManager().findFragmentByTag("DetailsScreen");
        // The detail screen keeps the tapped video's id and the tab it was opened from.
        assertEquals("204", details.videoId);
        assertEquals("101", details.tab.getTabId());
        assertNotNull(findText(details.getView(), "Step-Over Sequence"));

        // The first Back closes the detail screen and leaves the sub-tab list. The second empties
        // the tab's child back stack. Only the third finishes the activity.
        activity.onBackPressed();
        idle();
        assertFalse(LVATabUtilities.detailsScreenAlreadyLoaded());
        assertNotNull(findText(screen(), "Inside-Outside Cut"));

        activity.onBackPressed();
        idle();
        assertEquals(0, currentTab().getChildFragmentManager().getBackStackEntryCount());
        assertNotNull(findText(screen(), "Warm-up"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutAndWebTabsShowTheirTabsTextAndUrl() {
        startApp();
        click("About");
        assertEquals(2, LVATabUtilities.tabBeingDisplayed);
        assertTrue(texts(currentTab().getView()).contains(LVATabUtilities.vidAppTabs.get("103").getDescription()));

        click("Website");
        assertEquals(3, LVATabUtilities.tabBeingDisplayed);
        WebView web = findWebView(currentTab().getView());
        // Robolectric's WebView shadow records the URL passed to loadUrl without fetching any
        // page.
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search for the first WebView under root, or null.
     */
    private static WebView findWebView(android.view.View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
