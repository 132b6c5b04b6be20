/*
 * Base class for Robolectric tests that run the whole app. Before each test it starts a
 * BackendServer, asking for port 0, and puts its URL in the "backend.url" system property. It also
 * resets the static state kept in LVATabUtilities, IabHelper and PurchaseScreen, so one test's
 * data cannot leak into the next. Tests call startApp, find views by their shown text with
 * findText and texts, and act on them with click. waitFor lets posted main-thread work and
 * background network replies both progress until a condition holds.
 */
package com.brideno.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.core.inappbilling.util.IabHelper;
import com.brideno.masterproject.MainActivity;
import com.brideno.stubs.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend stand-in and the app as MainActivity does, and helps tests drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("backend.url", server.url());
        // fragments must be null again so that startApp's wait only succeeds once this test's tabs
        // are built. The maps and lists are static and would otherwise keep the last test's data.
        LVATabUtilities.fragments = null;
        LVATabUtilities.iabHelper = null;
        LVATabUtilities.tabBeingDisplayed = 0;
        LVATabUtilities.appProperties.clear();
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        LVATabUtilities.vidAppProducts.clear();
        IabHelper.paidSkus.clear();
        PurchaseScreen.emailBeforeRefresh = "";
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        server.stop();
    }

    /** Launches MainActivity and waits until the tabs are shown and every video has loaded. */
    protected MainActivity startApp() {
        // setup() drives the activity through create, start and resume, but tab data arrives
        // later, hence the wait.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The null checks come first so the later calls cannot throw. The last check passes only
        // once the first tab's "Warm-up" row is actually shown.
        waitFor(() -> LVATabUtilities.fragments != null && !LVATabUtilities.vidAppVideos.isEmpty()
                && LVATabUtilities.fragments[0].getView() != null && findText(LVATabUtilities.fragments[0].getView(), "Warm-up") != null);
        return activity;
    }

    /** Runs the main looper, its clock and real time (for Volley's threads) passing together, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Each pass moves the fake clock 10 ms and sleeps 10 ms. A task the app reposts every
            // 250 ms therefore runs about once every 25 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the last reply posted before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment currentTab() {
        return LVATabUtilities.fragments[LVATabUtilities.tabBeingDisplayed];
    }

    /** The shown TextView whose text equals the given text, or null. */
    protected static TextView findText(View root, String text) {
        // isShown also checks the ancestors, so text in a hidden tab or screen never matches. The
        // search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The view of the detail screen over the current tab. */
    protected static View details() {
        return currentTab().getChildFragmentManager().findFragmentByTag("DetailsScreen").getView();
    }

    protected static View screen() {
        return LVATabUtilities.mainActivity.getWindow().getDecorView();
    }

    /** Clicks the shown view with that text (a list row is clicked through its list). */
    protected static void click(String text) {
        TextView view = findText(screen(), text);
        if (view == null) {
            fail("no view shows " + text + " in " + texts(screen()));
        }
        View clicked = view;
        // Climbs to the first ancestor that has a click listener or sits directly in an
        // AdapterView, because list rows react through the list's item listener, not their own.
        while (!clicked.hasOnClickListeners() && !(clicked.getParent() instanceof android.widget.AdapterView)) {
            clicked = (View) clicked.getParent();
        }
        if (clicked.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) clicked.getParent();
            // The item listener receives the row's adapter position and id, as a real tap would
            // deliver them.
            int position = list.getPositionForView(clicked);
            list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
        } else {
            clicked.performClick();
        }
        idle();
    }
}
