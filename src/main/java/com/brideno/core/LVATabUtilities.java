package com.brideno.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brideno.YouthSportsClubSoccerFastFootworkDrills.R;
import com.brideno.core.inappbilling.util.IabHelper;
import com.brideno.core.inappbilling.util.IabResult;
import com.brideno.core.inappbilling.util.Purchase;
import com.brideno.masterproject.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static hub: the app's loaded data, the tab fragments and what is on screen, the request
 * queue, and the helpers the screens share.
 */
public class LVATabUtilities {

    /**
     * Id of the FrameLayout each tab fragment returns as its root; overlays are added into it on
     * the tab's child fragment manager. The pager itself has id 33833285.
     */
    public static final int TAB_CONTAINER_ID = 33833286;

    public static MainActivity mainActivity;
    public static Context context;
    public static Fragment[] fragments;
    public static ViewPager viewPager;
    public static RequestQueue volleyRequestQueue;
    public static int tabBeingDisplayed = 0, subTabBeingDisplayed = -1, subSubTabBeingDisplayed = -1;
    public static int lastSavedOrientation;
    public static Map<String, String> appProperties = new HashMap<>();
    public static Map<String, String> currentViewProperties;
    public static Map<String, Tab> vidAppTabs = new HashMap<>(); // by TabId
    public static Map<String, Video> vidAppVideos = new HashMap<>(); // by VideoId
    public static ArrayList<Product> vidAppProducts = new ArrayList<>();
    public static IabHelper iabHelper;
    public static Typeface latoRegular;
    public static Class WatchVideoClass;

    public static IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("BRIDENO", "consumeFinishedListener - " + result.getResponse() + " " + result.getMessage());
            // A consumed rental stays recorded; querying again unlocks what it rents
            if (result.isSuccess()) {
                Utilities.queryInventory();
            }
        }
    };

    /**
     * Every request goes through rewriteUrl, so the backend.url setting reaches all of them.
     */
    public static void setupVolley() {
        volleyRequestQueue = Volley.newRequestQueue(mainActivity, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return LVATabUtilities.rewriteUrl(url);
            }
        }));
    }

    /**
     * With the system property backend.url set (e.g. "http://127.0.0.1:8123"), an http or https
     * URL gets that in place of its scheme and host (and port); path and query stay. Unset, or
     * not an http(s) URL: unchanged.
     */
    public static String rewriteUrl(String url) {
        String backendUrl = System.getProperty("backend.url");
        if (backendUrl == null || backendUrl.equals("")) {
            return url;
        }
        return url.replaceFirst("^https?://[^/?#]+", Matcher.quoteReplacement(backendUrl));
    }

    public static boolean isConnected() {
        NetworkInfo activeNetwork = ((ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getAppProperty(String key) {
        return appProperties.get(key);
    }

    public static float getScreenDensity() {
        return mainActivity.getResources().getDisplayMetrics().density;
    }

    /**
     * The height of the tab bar at the bottom of the screen; 48dp until it has been laid out.
     */
    public static int getTabBarHeight() {
        View tabBar = mainActivity.findViewById(R.id.slidingTabLayoutContainer);
        if (tabBar != null && tabBar.getHeight() > 0) {
            return tabBar.getHeight();
        }
        return (int) (48 * getScreenDensity());
    }

    /**
     * Read from the system resources, because it is called before mainActivity is set.
     */
    public static String getDeviceSizeCategory() {
        switch (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "normal";
        }
    }

    /**
     * A round button showing the drawable "icon_" + icon, tinted iconColor (-1 is white), sized
     * width x width and aligned to the parent's bottom right; callers change the rules they need.
     */
    public static ImageButton createRoundButton(String icon, int width, int backgroundColor, int iconColor) {
        ShapeDrawable circleBackground = new ShapeDrawable(new OvalShape());
        circleBackground.getPaint().setColor(backgroundColor);

        ImageButton roundButton = new ImageButton(mainActivity);
        roundButton.setBackground(circleBackground);
        roundButton.setImageResource(mainActivity.getResources().getIdentifier("icon_" + icon, "drawable", mainActivity.getPackageName()));
        roundButton.setColorFilter(iconColor);
        roundButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        roundButton.setPadding(width / 4, width / 4, width / 4, width / 4);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        roundButton.setLayoutParams(layoutParams);
        return roundButton;
    }

    /**
     * Ignores case, because the store hands SKUs back lower-cased. null when no product matches.
     */
    public static Product getProduct(String productId) {
        for (Product product : vidAppProducts) {
            if (product.getProductId().equalsIgnoreCase(productId)) {
                return product;
            }
        }
        return null;
    }

    public static String getEmail() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("UserEmailAddress", "No Email Address Found");
    }

    /**
     * The app ships in English only, so the text is its own translation.
     */
    public static String getLocalizedString(String text) {
        return text;
    }

    /**
     * Puts the fragment over tab fragments[tabPosition], on that tab's child back stack under tag.
     */
    public static void addFragmentToCurrentFragment(Fragment fragment, String tag, int tabPosition) {
        FragmentManager tabFragmentManager = fragments[tabPosition].getChildFragmentManager();
        tabFragmentManager.beginTransaction().add(TAB_CONTAINER_ID, fragment, tag).addToBackStack(tag).commit();
        tabFragmentManager.executePendingTransactions();
    }

    /**
     * Puts the fragment over the tab being displayed; the flag is not used in this build.
     */
    public static void addFragmentToCurrentFragment(Fragment fragment, String tag, boolean unused) {
        addFragmentToCurrentFragment(fragment, tag, tabBeingDisplayed);
    }

    private static boolean currentTabHolds(String tag) {
        return fragments != null && fragments[tabBeingDisplayed].getChildFragmentManager().findFragmentByTag(tag) != null;
    }

    public static boolean purchaseScreenAlreadyLoaded() {
        return currentTabHolds("PurchaseScreen");
    }

    public static boolean detailsScreenAlreadyLoaded() {
        return currentTabHolds("DetailsScreen");
    }

    public static boolean searchViewAlreadyLoaded() {
        return currentTabHolds("SearchView");
    }

    /**
     * Pops the current tab's child back stack down to and including tag.
     */
    public static void removeFragmentFromCurrentViewPagerTab(String tag) {
        fragments[tabBeingDisplayed].getChildFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Rebuilds the view of the tab being displayed (and of its overlays). Before the tabs exist
     * there is nothing to redraw.
     */
    public static void detachAndAttachCurrentFragment() {
        if (fragments != null) {
            detachAndAttachFragment(tabBeingDisplayed);
        }
    }

    public static void detachAndAttachFragment(int position) {
        Fragment fragment = fragments[position];
        if (fragment.isAdded()) {
            mainActivity.getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Fills out with mainTabs in the order of their position strings "1", "2" and so on, with the
     * same rules as Tab.loadItemsIntoList.
     */
    public static void loadMainTabsIntoList(int position, ArrayList<Tab> mainTabs, ArrayList<Tab> out) {
        if (position > mainTabs.size()) {
            return;
        }

        for (Tab tab : mainTabs) {
            if (tab.getPosition().equals(String.valueOf(position))) {
                out.add(tab);
                break;
            }
        }

        if (out.size() < mainTabs.size()) {
            loadMainTabsIntoList(position + 1, mainTabs, out);
        }
    }

    /**
     * Plays the downloaded copy (getExternalFilesDir(null)/videoId) with the extras used for
     * streaming, every quality pointing at the file.
     */
    public static void playVideoFromFile(String videoId, String inTime) {
        String fileUri = Uri.fromFile(new java.io.File(context.getExternalFilesDir(null), videoId)).toString();
        Intent intent = new Intent(mainActivity, WatchVideoClass);
        intent.putExtra("com.brideno.EXTRA_VIDEO_TITLE_LD", fileUri);
        intent.putExtra("com.brideno.EXTRA_VIDEO_TITLE_SD", fileUri);
        intent.putExtra("com.brideno.EXTRA_VIDEO_TITLE_HD", fileUri);
        intent.putExtra("com.brideno.EXTRA_VIDEO_IN_TIME", inTime);
        mainActivity.startActivity(intent);
    }

    /**
     * Records a rental of sku for the user's email with the backend, which keeps its expiry.
     */
    public static void savePurchaseDetails(String sku, int rentalDays) {
        String url = "https://backend.example/manage_your_apps_dev/api2_save_rental.php?appId=YOUR_APP_ID&prod=test&email="
                + Uri.encode(getEmail()) + "&productId=" + Uri.encode(sku) + "&rentalDays=" + rentalDays;

        volleyRequestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("BRIDENO", "savePurchaseDetails Response - " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("BRIDENO", "savePurchaseDetails JSON Request Error");
                        error.printStackTrace();
                    }
                }));
    }

    /**
     * Asks the backend which rentals of the user's email are still valid and marks those products
     * purchased. A waiting purchase screen is told either way, so it never waits forever.
     */
    public static void updateRentalIAPStatusesFromVidappServer() {
        String email = getEmail();
        if (!email.contains("@")) {
            return;
        }

        String url = "https://backend.example/manage_your_apps_dev/api2_get_rentals.php?appId=YOUR_APP_ID&prod=test&email=" + Uri.encode(email);

        volleyRequestQueue.add(new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("BRIDENO", "getRentals Response - " + response.toString());
                        try {
                            // As at the inventory query, a rental's id holds the id of the product it rents
                            for (int i = 0; i < response.length(); i++) {
                                for (Product product : vidAppProducts) {
                                    if (response.getString(i).toLowerCase().contains(product.getProductId().toLowerCase())) {
                                        product.setPurchased(true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (purchaseScreenAlreadyLoaded()) {
                            ((PurchaseScreen) fragments[tabBeingDisplayed].getChildFragmentManager().findFragmentByTag("PurchaseScreen")).purchaseQueryReturned();
                        } else {
                            detachAndAttachCurrentFragment();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("BRIDENO", "getRentals JSON Request Error");
                        error.printStackTrace();
                        if (purchaseScreenAlreadyLoaded()) {
                            ((PurchaseScreen) fragments[tabBeingDisplayed].getChildFragmentManager().findFragmentByTag("PurchaseScreen")).purchaseQueryReturned();
                        }
                    }
                }));
    }

    /**
     * The search button opens the search header in its place.
     */
    public static void clickOnSearchIcon(final ImageButton searchButton, final LinearLayout searchHeader) {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHeader.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Cancel clears the search, closes the header and brings the search button back.
     */
    public static void clickOnCancelButton(Button cancelButton, final ImageButton searchButton, final LinearLayout searchHeader, final EditText search) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                searchHeader.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });
    }

    // Legacy path only (the properties-file start, VHX); nothing reaches these in this build.

    /**
     * The properties of main tab number tab (in Position order), or of its sub-tab / sub-sub-tab
     * when those are not -1.
     */
    public static Map<String, String> getTabProperties(int tab, int subTab, int subSubTab) {
        ArrayList<Tab> mainTabs = new ArrayList<>();
        for (Tab vidAppTab : vidAppTabs.values()) {
            if (vidAppTab.getIsMainTab().equals("1")) {
                mainTabs.add(vidAppTab);
            }
        }
        ArrayList<Tab> mainTabsInRightSequence = new ArrayList<>();
        loadMainTabsIntoList(1, mainTabs, mainTabsInRightSequence);

        Tab result = mainTabsInRightSequence.get(tab);
        if (subTab != -1) {
            result = vidAppTabs.get(result.getItemList().get(subTab).getChildId());
        }
        if (subSubTab != -1) {
            result = vidAppTabs.get(result.getItemList().get(subSubTab).getChildId());
        }
        return result.getProperties();
    }

    /**
     * The tab's own value, else the app's, else dflt.
     */
    public static String getPropertyTabAppDefault(String key, Map<String, String> tabProperties, String dflt) {
        if (tabProperties != null && tabProperties.get(key) != null) {
            return tabProperties.get(key);
        }
        if (appProperties.get(key) != null) {
            return appProperties.get(key);
        }
        return dflt;
    }

    /**
     * GETs https://api.vhx.tv/ + what with the app's VHX credentials and logs the answer.
     */
    public static void getVHXData(final String what) {
        volleyRequestQueue.add(new StringRequest(Request.Method.GET, "https://api.vhx.tv/" + what,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("BRIDENO", "getVHXData " + what + " Response - " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("BRIDENO", "getVHXData " + what + " Request Error");
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", getAppProperty("VHXHttpBasicAuthCredentials"));
                return headers;
            }
        });
    }

    /**
     * Posts the VHX customer's email to the app's backend.
     */
    public static void saveVHXLoginToDB(String email) {
        String url = "https://backend.example/manage_your_apps_dev/api2_save_vhx_login.php?appId=YOUR_APP_ID&prod=test&email=" + Uri.encode(email);

        volleyRequestQueue.add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("BRIDENO", "saveVHXLoginToDB Response - " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("BRIDENO", "saveVHXLoginToDB Request Error");
                        error.printStackTrace();
                    }
                }));
    }

    /**
     * Shows the action bar's search button only on a tab whose type is "Search". With more than
     * five tabs, page 4 is the overflow tab and later pages are one tab further on.
     */
    public static void showAndHideSearchIcon(int tab) {
        boolean overflow = fragments.length > 5;
        boolean searchTab = !(overflow && tab == 4)
                && "Search".equals(getAppProperty("Tab" + (overflow && tab > 4 ? tab - 1 : tab) + "Type"));
        mainActivity.getActionBar().getCustomView().findViewWithTag("SearchButton").setVisibility(searchTab ? View.VISIBLE : View.GONE);
    }
}
