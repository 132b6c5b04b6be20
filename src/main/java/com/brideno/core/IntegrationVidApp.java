/*
 * Two loads start independently: getAppProperties fills the property map and then sets up the
 * action bar, while getTabData starts a chain. In that chain a fully parsed tab list calls
 * getProductData, and a fully parsed product list calls getVideoData,
 * Utilities.initializeIabHelper and mainActivity.displayApp in that order. Every loader follows
 * one pattern: online it expires its URL's cache entry, queues a request whose
 * parseNetworkResponse builds a fresh entry, and parses in the listener; otherwise it parses the
 * stored entry synchronously with the same code. The static requestFailed flag, raised only inside
 * loadCachedCopy, sends a failed loader down its cached branch, and because cached branches call
 * the next loader directly, the rest of the chain reads from cache too. A JSON error anywhere in a
 * list stops that list and every later step of the chain.
 */
package com.brideno.core;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads app properties, tabs, products and videos from the backend into the static holders in
 * LVATabUtilities. Each loader fetches over Volley when connected; offline, or when the request
 * fails, it parses the copy Volley last cached under the same URL.
 */
public class IntegrationVidApp {

    // True while a loader whose request failed reads the cached copy instead
    private static boolean requestFailed = false;

    /** Runs a loader whose request failed once more, reading its cached copy as it does offline. */
    private static void loadCachedCopy(Runnable loader) {
        // Raised before the run so the loader's connectivity test sees it and takes the cached
        // branch even when isConnected() is true; no request is queued while it is raised.
        requestFailed = true;
        // Runs synchronously: in its cached branch getTabData calls getProductData, which calls
        // getVideoData, all inside this call, so those loaders also see the flag and read their
        // cached copies.
        loader.run();
        // Lowered once the run returns, so the next call made from elsewhere tries the network
        // again; each cached branch catches Exception itself, so run normally returns and this
        // line is reached.
        requestFailed = false;
    }

    /**
     * Copies every top-level key of the properties object into LVATabUtilities.appProperties and
     * then calls Utilities.setUpActionBar. It is not part of the tab, product and video chain, and
     * nothing here orders it against getTabData.
     */
    public static void getAppProperties() {

        // The same string is the Volley cache key the cached branch looks up, so changing it
        // leaves copies stored under the old URL unreachable until a new load succeeds.
        String url = "https://backend.example/manage_your_apps_dev/api2_get_appproperty.php?appId=YOUR_APP_ID&prod=test";

        // Connectivity is checked once, at call time. A request that fails later reaches the
        // error listener, which falls back to the cache.
        if(LVATabUtilities.isConnected() && !requestFailed) {

            // The null body makes this a plain GET. The anonymous subclass overrides
            // parseNetworkResponse, so the cache entry's lifetime is set here and not by the
            // response's cache headers.
            JsonObjectRequest getAppPropertiesRequest = new JsonObjectRequest(Request.Method.GET, url, null,

                    new Response.Listener<JSONObject>(){
                        @Override
                        public void onResponse(JSONObject response) {

                            // Volley delivers this only after parseNetworkResponse returned
                            // success and the new cache entry was stored, so the object here has
                            // already parsed once.
                            Log.e("BRIDENO", "getAppProperties Response - " + response.toString());

                            // Keys are merged into the shared map without clearing it first, so a
                            // key the backend stops sending keeps its value from an earlier load,
                            // and a key sent again is overwritten.
                            try {
                                Iterator<String> iter = response.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    // Each key comes from the iterator, so it exists; getString
                                    // turns a number or boolean into text, e.g. a value 3 is
                                    // stored as "3".
                                    LVATabUtilities.appProperties.put(key, response.getString(key));
                                }

                            } catch (JSONException e) {
                                // A JSONException leaves the keys copied so far in place; the
                                // action bar call sits outside the try, so it still runs with a
                                // partial map.
                                e.printStackTrace();
                            }

                            // Called for every delivered response, including one whose copy loop
                            // stopped early, so setUpActionBar can be reached with only some
                            // properties present.
                            Utilities.setUpActionBar();

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Reached on network errors, timeouts, error status codes, and the
                            // parse error built in parseNetworkResponse below.
                            Log.d("BRIDENO", "getAppProperties JSON Request Error");
                            error.printStackTrace();
                            // Fall back to the copy an earlier load cached, as offline
                            loadCachedCopy(IntegrationVidApp::getAppProperties);
                        }
                    }

            ) {
                // Runs on a Volley worker thread before any listener and decides what gets cached;
                // returning Response.error sends control to the error listener instead of
                // onResponse.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                    Response<JSONObject> parseResponse;

                    try {
                        // Decoded with the platform default charset, which on Android is UTF-8,
                        // matching the explicit UTF-8 decode in the cached branch.
                        String jsonString = new String(response.data);
                        // Parsing before delivery keeps a body that is not a JSON object out of
                        // the cache: it throws here and the catch returns an error.
                        JSONObject jsonObject = new JSONObject(jsonString);

                        Map<String, String> headers = response.headers;
                        long cacheExpired = 118719488L; // lifetime of the cache entry in milliseconds
                        long now = System.currentTimeMillis();
                        // ttl is an absolute epoch time in milliseconds: with now = 1,000,000 it
                        // becomes 1,000,000 + 118,719,488 = 119,719,488. The cached branch never
                        // compares it with the clock.
                        final long ttl = now + cacheExpired;
                        // A new entry is built instead of calling
                        // HttpHeaderParser.parseCacheHeaders, so server headers such as
                        // Cache-Control play no part; softTtl keeps its default.
                        Cache.Entry cache = new Cache.Entry();
                        // The raw bytes are stored, not the parsed object, which is why the cached
                        // branch parses them again.
                        cache.data = response.data;
                        // Null when the server sends no ETag header; a stored value lets Volley
                        // send it back as If-None-Match when it revalidates this URL.
                        cache.etag = headers.get("ETag");
                        cache.ttl = ttl;
                        // The Date header parsed into epoch milliseconds.
                        cache.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        cache.responseHeaders = headers;
                        // Passing the entry is what writes the cache; Response.success without one
                        // would deliver the object and leave the old copy as it was.
                        parseResponse = Response.success(jsonObject, cache);

                    } catch (JSONException e) {
                        // The error goes to onErrorResponse above, which reads the cached copy
                        // through loadCachedCopy.
                        e.printStackTrace();
                        // A parse failure leaves the earlier cached copy in place.
                        parseResponse = Response.error(new VolleyError("Error parsing network response"));
                    }
                    return parseResponse;
                }
            };

            // Volley keys a GET response by its URL, which is the same key the offline branch
            // reads. Expiring the entry before queueing stops Volley from answering from cache, so
            // the request always goes to the network. The entry is replaced only if this request
            // succeeds and parses, so a failed request keeps the copy for the fallback.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null) {
                // invalidate with fullExpire true sets the entry's ttl to zero but keeps its data,
                // so the cached branch can still read it if this request fails.
                LVATabUtilities.volleyRequestQueue.getCache().invalidate(url, true);
            }

            // Add the request to the queue...
            LVATabUtilities.volleyRequestQueue.add(getAppPropertiesRequest);

        } else {
            // Reached when offline at call time or when loadCachedCopy has raised requestFailed;
            // the log text says no connection in both cases.
            Log.d("BRIDENO", "No internet connection, getting cached result");

            try {

                Cache cache = LVATabUtilities.volleyRequestQueue.getCache();
                // The branch checks neither ttl nor serverDate, so a copy expired by the online
                // branch is used as it stands.
                Cache.Entry entry = cache.get(url);

                // Null when no response for this URL was ever stored; then the map stays as it is
                // and setUpActionBar is not called.
                if (entry != null) {

                    // The bytes were stored only after they parsed as a JSON object in
                    // parseNetworkResponse; a decode or parse error here goes to the outer catch.
                    JSONObject response = new JSONObject(new String(entry.data, "UTF-8"));

                    Log.e("BRIDENO", "getAppProperties Response - " + response.toString());

                    // Same merge as the online listener: keys are added or overwritten, never
                    // removed.
                    try {
                        Iterator<String> iter = response.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            LVATabUtilities.appProperties.put(key, response.getString(key));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utilities.setUpActionBar();

                }

            } catch(Exception e) {
                // Catches the UTF-8 decode exception, a top-level JSONException, and anything
                // thrown by setUpActionBar, since that call sits inside this try.
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one Tab per array element with its items and properties, stores it under its TabId,
     * and only after the whole array parses calls getProductData; that call is the only path from
     * here to products, videos and the app display.
     */
    public static void getTabData() {

        // Used both to build the request and as the cache key in the cached branch, so both
        // branches depend on this one string.
        String url = "https://backend.example/manage_your_apps_dev/api2_get_tab.php?appId=YOUR_APP_ID&prod=test";

        if(LVATabUtilities.isConnected() && !requestFailed) {

            // The tab endpoint answers with a top-level JSON array, hence JsonArrayRequest; an
            // object body fails in parseNetworkResponse.
            JsonArrayRequest getTabsRequest = new JsonArrayRequest(Request.Method.GET, url, null,

                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            Log.e("BRIDENO", "getTabs Response - " + response.toString());

                            // Reassigned to a fresh object on each pass, so no tab or item is
                            // shared between iterations.
                            Tab vidAppTab = null;
                            TabItem vidAppTabItem = null;

                            // The try wraps the loop and the getProductData call together: a
                            // missing field in any tab throws, skips the remaining tabs and never
                            // starts the product load.
                            try {
                                // An empty array stores no tabs but still reaches getProductData,
                                // so the chain continues with no new tabs.
                                for (int i = 0; i < response.length(); i++) {
                                    vidAppTab = new Tab();
                                    // TabId is read once and used both as the tab's id and as its
                                    // key in vidAppTabs, so the two match.
                                    String tabId = response.getJSONObject(i).getString("TabId");
                                    vidAppTab.setTabId(tabId);
                                    vidAppTab.setAppId(response.getJSONObject(i).getString("AppId"));
                                    vidAppTab.setName(response.getJSONObject(i).getString("Name"));
                                    vidAppTab.setTemplateId(response.getJSONObject(i).getString("TemplateId"));
                                    vidAppTab.setIcon(response.getJSONObject(i).getString("Icon"));
                                    // Every field is kept as text by getString, e.g. a numeric
                                    // Position of 2 is stored as "2".
                                    vidAppTab.setIsMainTab(response.getJSONObject(i).getString("IsMainTab"));
                                    vidAppTab.setPosition(response.getJSONObject(i).getString("Position"));
                                    vidAppTab.setThumbnailSource(response.getJSONObject(i).getString("ThumbnailSource"));
                                    vidAppTab.setSubtitle(response.getJSONObject(i).getString("Subtitle"));
                                    vidAppTab.setDescription(response.getJSONObject(i).getString("Description"));
                                    vidAppTab.setType(response.getJSONObject(i).getString("Type"));
                                    vidAppTab.setTemplateName(response.getJSONObject(i).getString("TemplateName"));

                                    // Get Tabs Items
                                    JSONArray tabItemsJSONArray = response.getJSONObject(i).getJSONArray("Items");

                                    // A new map per tab keyed by TabItemId: two items with id "7"
                                    // leave one entry, the later one, and HashMap keeps no order,
                                    // so Position is the only ordering left.
                                    Map<String, TabItem> tabItemsMap = new HashMap<>();

                                    // A tab with an empty Items array gets an empty map; a tab
                                    // with no Items key throws and ends the whole tab load.
                                    for (int x = 0; x < tabItemsJSONArray.length(); x++) {
                                        vidAppTabItem = new TabItem();
                                        String tabItemId = tabItemsJSONArray.getJSONObject(x).getString("TabItemId");
                                        vidAppTabItem.setTabItemId(tabItemId);
                                        vidAppTabItem.setAppId(tabItemsJSONArray.getJSONObject(x).getString("AppId"));
                                        // The item's own TabId is stored as sent and is not
                                        // checked against the enclosing tab's id.
                                        vidAppTabItem.setTabId(tabItemsJSONArray.getJSONObject(x).getString("TabId"));
                                        vidAppTabItem.setChildId(tabItemsJSONArray.getJSONObject(x).getString("ChildId"));
                                        vidAppTabItem.setType(tabItemsJSONArray.getJSONObject(x).getString("Type"));
                                        vidAppTabItem.setPosition(tabItemsJSONArray.getJSONObject(x).getString("Position"));
                                        vidAppTabItem.setCategory(tabItemsJSONArray.getJSONObject(x).getString("Category"));
                                        tabItemsMap.put(tabItemId, vidAppTabItem);
                                    }

                                    vidAppTab.setTabItems(tabItemsMap);

                                    // Get Tab Properties
                                    Iterator<String> iter = response.getJSONObject(i).getJSONObject("Properties").keys();
                                    // Properties is an object whose keys vary by tab, so it is
                                    // copied key by key into a plain string map, as
                                    // getAppProperties does for app-wide keys.
                                    Map<String, String> propertiesMap = new HashMap<>();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        // The Properties object is looked up again for each key;
                                        // the value read is the same as from the object the
                                        // iterator came from.
                                        propertiesMap.put(key, response.getJSONObject(i).getJSONObject("Properties").getString(key));
                                    }

                                    vidAppTab.setProperties(propertiesMap);

                                    // Add tab to Tabs map
                                    LVATabUtilities.vidAppTabs.put(tabId, vidAppTab);
                                }

                                // Get Products Data
                                getProductData();

                            } catch (JSONException e) {
                                // Tabs stored before the failing element remain in vidAppTabs, but
                                // since getProductData sits inside the try, products, videos and
                                // displayApp are not reached from this response.
                                e.printStackTrace();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The cached branch of the rerun also ends by calling getProductData,
                            // so the chain continues from cache.
                            Log.d("BRIDENO", "getTabProperties JSON Request Error");
                            error.printStackTrace();
                            // Fall back to the copy an earlier load cached, as offline
                            loadCachedCopy(IntegrationVidApp::getTabData);

                        }
                    }

            ) {
                // Same as the properties parser except that the body has to be a JSON array; the
                // same fixed lifetime is set.
                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                    Response<JSONArray> parseResponse;

                    try {
                        String jsonString = new String(response.data);
                        // An object or non-JSON body throws here and becomes an error response, so
                        // it never replaces the cached tab list.
                        JSONArray jsonArray = new JSONArray(jsonString);

                        Map<String, String> headers = response.headers;
                        long cacheExpired = 118719488L; // lifetime of the cache entry in milliseconds
                        long now = System.currentTimeMillis();
                        // With now = 5,000 the ttl is 5,000 + 118,719,488 = 118,724,488; the
                        // online branch expires the entry before every request anyway.
                        final long ttl = now + cacheExpired;
                        Cache.Entry cache = new Cache.Entry();
                        cache.data = response.data;
                        cache.etag = headers.get("ETag");
                        cache.ttl = ttl;
                        cache.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        cache.responseHeaders = headers;
                        parseResponse = Response.success(jsonArray, cache);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Delivered to the error listener, which falls back to the earlier cached
                        // tab list.
                        parseResponse = Response.error(new VolleyError("Error parsing network response"));
                    }
                    return parseResponse;
                }
            };

            // The entry is expired so the tab list always comes from the network. It is replaced
            // only when this response parses.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null) {
                // Full expiry keeps the body readable for the cached branch below while forcing
                // this request past the cache.
                LVATabUtilities.volleyRequestQueue.getCache().invalidate(url, true);
            }

            // Add the request to the queue...
            LVATabUtilities.volleyRequestQueue.add(getTabsRequest);

        } else {
            // Also the path taken inside loadCachedCopy, where isConnected() may be true.
            Log.d("BRIDENO", "No internet connection, getting cached result");

            try {

                Cache cache = LVATabUtilities.volleyRequestQueue.getCache();
                // Looked up with the same URL the online branch used; no expiry check follows, so
                // an invalidated copy still loads.
                Cache.Entry entry = cache.get(url);

                // With no stored copy nothing is parsed and getProductData is never called, so
                // products, videos and the display step do not follow from here.
                if (entry != null) {

                    // A decode or parse failure here goes to the outer catch and also stops the
                    // chain.
                    JSONArray response = new JSONArray(new String(entry.data, "UTF-8"));

                    Log.e("BRIDENO", "getTabs Response - " + response.toString());

                    Tab vidAppTab = null;
                    TabItem vidAppTabItem = null;

                    // From here on the parsing matches the online listener field for field, so a
                    // change to the tab format has to be made in both places.
                    try {
                        // When reached through loadCachedCopy, getProductData at the end of this
                        // block runs while requestFailed is still raised, so products are read
                        // from cache too, even if the network has recovered.
                        for (int i = 0; i < response.length(); i++) {
                            vidAppTab = new Tab();
                            // The tab is stored under TabId with put, so a tab with the same id as
                            // one loaded earlier takes its place.
                            String tabId = response.getJSONObject(i).getString("TabId");
                            vidAppTab.setTabId(tabId);
                            vidAppTab.setAppId(response.getJSONObject(i).getString("AppId"));
                            vidAppTab.setName(response.getJSONObject(i).getString("Name"));
                            vidAppTab.setTemplateId(response.getJSONObject(i).getString("TemplateId"));
                            vidAppTab.setIcon(response.getJSONObject(i).getString("Icon"));
                            vidAppTab.setIsMainTab(response.getJSONObject(i).getString("IsMainTab"));
                            vidAppTab.setPosition(response.getJSONObject(i).getString("Position"));
                            vidAppTab.setThumbnailSource(response.getJSONObject(i).getString("ThumbnailSource"));
                            vidAppTab.setSubtitle(response.getJSONObject(i).getString("Subtitle"));
                            vidAppTab.setDescription(response.getJSONObject(i).getString("Description"));
                            vidAppTab.setType(response.getJSONObject(i).getString("Type"));
                            vidAppTab.setTemplateName(response.getJSONObject(i).getString("TemplateName"));

                            // Get Tabs Items
                            JSONArray tabItemsJSONArray = response.getJSONObject(i).getJSONArray("Items");

                            // Items are keyed by TabItemId; a repeated id keeps only the last item
                            // read.
                            Map<String, TabItem> tabItemsMap = new HashMap<>();

                            for (int x = 0; x < tabItemsJSONArray.length(); x++) {
                                vidAppTabItem = new TabItem();
                                String tabItemId = tabItemsJSONArray.getJSONObject(x).getString("TabItemId");
                                vidAppTabItem.setTabItemId(tabItemId);
                                vidAppTabItem.setAppId(tabItemsJSONArray.getJSONObject(x).getString("AppId"));
                                vidAppTabItem.setTabId(tabItemsJSONArray.getJSONObject(x).getString("TabId"));
                                vidAppTabItem.setChildId(tabItemsJSONArray.getJSONObject(x).getString("ChildId"));
                                vidAppTabItem.setType(tabItemsJSONArray.getJSONObject(x).getString("Type"));
                                vidAppTabItem.setPosition(tabItemsJSONArray.getJSONObject(x).getString("Position"));
                                vidAppTabItem.setCategory(tabItemsJSONArray.getJSONObject(x).getString("Category"));
                                tabItemsMap.put(tabItemId, vidAppTabItem);
                            }

                            vidAppTab.setTabItems(tabItemsMap);

                            // Get Tab Properties
                            Iterator<String> iter = response.getJSONObject(i).getJSONObject("Properties").keys();
                            // Values are read with getString, so numbers and booleans arrive as
                            // their text form.
                            Map<String, String> propertiesMap = new HashMap<>();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                propertiesMap.put(key, response.getJSONObject(i).getJSONObject("Properties").getString(key));
                            }

                            vidAppTab.setProperties(propertiesMap);

                            // Add tab to Tabs map
                            LVATabUtilities.vidAppTabs.put(tabId, vidAppTab);
                        }

                        // Get Product Data
                        getProductData();

                    } catch (JSONException e) {
                        // As in the online listener, earlier tabs stay stored and getProductData
                        // is skipped.
                        e.printStackTrace();
                    }
                }
            } catch(Exception e) {
                // Catches the decode and top-level parse errors; errors inside the product and
                // video loads are caught in those methods.
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one Product per array element to LVATabUtilities.vidAppProducts, then calls
     * getVideoData, Utilities.initializeIabHelper and mainActivity.displayApp. Online,
     * getVideoData only queues its request, so displayApp is called without waiting for the
     * videos; in the cached branch videos are parsed synchronously first.
     */
    public static void getProductData() {

        // The product cache key; the invalidation and the cached branch both use this exact
        // string.
        String url = "https://backend.example/manage_your_apps_dev/api2_get_product.php?appId=YOUR_APP_ID&prod=test";

        if(LVATabUtilities.isConnected() && !requestFailed) {

            // No retry policy is set, so Volley's default timeout and retry count apply before the
            // error listener runs.
            JsonArrayRequest getProductsRequest = new JsonArrayRequest(Request.Method.GET, url, null,

                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            Log.e("BRIDENO", "getProducts Response - " + response.toString());

                            // Reassigned each pass; each product gets its own items map.
                            Product vidAppProduct = null;
                            ProductItem vidAppProductItem = null;

                            // The try covers the loop and the three calls after it, so one
                            // malformed product skips videos, initializeIabHelper and displayApp.
                            try {
                                // Unlike tabs and videos, products are added with add and not
                                // stored under an id, and nothing here clears vidAppProducts
                                // before adding.
                                for (int i = 0; i < response.length(); i++) {

                                    vidAppProduct = new Product();
                                    vidAppProduct.setId(response.getJSONObject(i).getString("Id"));
                                    vidAppProduct.setAppId(response.getJSONObject(i).getString("AppId"));
                                    vidAppProduct.setProductId(response.getJSONObject(i).getString("ProductId"));
                                    vidAppProduct.setReferenceName(response.getJSONObject(i).getString("ReferenceName"));
                                    vidAppProduct.setProductType(response.getJSONObject(i).getString("ProductType"));
                                    // Values such as ReadyForSale, PriceTier, RentalDays and
                                    // SubscriptionDuration are all stored as strings by getString,
                                    // so a 30 arrives as "30".
                                    vidAppProduct.setReadyForSale(response.getJSONObject(i).getString("ReadyForSale"));
                                    vidAppProduct.setPriceTier(response.getJSONObject(i).getString("PriceTier"));
                                    vidAppProduct.setDisplayName(response.getJSONObject(i).getString("DisplayName"));
                                    vidAppProduct.setDescription(response.getJSONObject(i).getString("Description"));
                                    vidAppProduct.setRentalDays(response.getJSONObject(i).getString("RentalDays"));
                                    vidAppProduct.setSubscriptionDuration(response.getJSONObject(i).getString("SubscriptionDuration"));
                                    vidAppProduct.setSubscriptionTrial(response.getJSONObject(i).getString("SubscriptionTrial"));
                                    vidAppProduct.setIsIndividualPurchase(response.getJSONObject(i).getString("IsIndividualPurchase"));
                                    vidAppProduct.setDataSource(response.getJSONObject(i).getString("DataSource"));
                                    vidAppProduct.setSourceProductId(response.getJSONObject(i).getString("SourceProductId"));
                                    vidAppProduct.setSubscriptionDisplay(response.getJSONObject(i).getString("SubscriptionDisplay"));
                                    vidAppProduct.setTrialDisplay(response.getJSONObject(i).getString("TrialDisplay"));

                                    // Get Product Items
                                    JSONArray productItemsJSONArray = response.getJSONObject(i).getJSONArray("Items");

                                    // Items keyed by Id in a new HashMap; two items sharing an Id
                                    // keep only the later one.
                                    Map<String, ProductItem> productItemsMap = new HashMap<>();

                                    // An empty Items array gives an empty map; a missing Items key
                                    // throws and ends the product load.
                                    for (int x = 0; x < productItemsJSONArray.length(); x++) {
                                        vidAppProductItem = new ProductItem();
                                        String id = productItemsJSONArray.getJSONObject(x).getString("Id");
                                        vidAppProductItem.setId(id);
                                        vidAppProductItem.setAppId(productItemsJSONArray.getJSONObject(x).getString("AppId"));
                                        vidAppProductItem.setProductId(productItemsJSONArray.getJSONObject(x).getString("ProductId"));
                                        vidAppProductItem.setChildId(productItemsJSONArray.getJSONObject(x).getString("ChildId"));
                                        vidAppProductItem.setType(productItemsJSONArray.getJSONObject(x).getString("Type"));
                                        productItemsMap.put(id, vidAppProductItem);
                                    }

                                    vidAppProduct.setProductItems(productItemsMap);

                                    // Add product to Products list
                                    LVATabUtilities.vidAppProducts.add(vidAppProduct);
                                }

                                // Get Video Data
                                getVideoData();

                                // Initialize In-App billing library
                                Utilities.initializeIabHelper();

                                // Display correct app view
                                LVATabUtilities.mainActivity.displayApp();

                            } catch (JSONException e) {
                                // Products added before the failing one stay in the collection;
                                // getVideoData, initializeIabHelper and displayApp are skipped.
                                e.printStackTrace();
                            }

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The cached rerun reaches displayApp from its own branch, so the app
                            // can still be displayed after a failed product request when a stored
                            // copy parses.
                            Log.d("BRIDENO", "getProductProperties JSON Request Error");
                            error.printStackTrace();
                            // Fall back to the copy an earlier load cached, as offline
                            loadCachedCopy(IntegrationVidApp::getProductData);
                        }
                    }

            ) {
                // Same parsing and cache-entry construction as the tab request; only a JSON array
                // body produces a cache entry.
                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                    Response<JSONArray> parseResponse;

                    try {
                        String jsonString = new String(response.data);
                        JSONArray jsonArray = new JSONArray(jsonString);

                        Map<String, String> headers = response.headers;
                        long cacheExpired = 118719488L; // lifetime of the cache entry in milliseconds
                        long now = System.currentTimeMillis();
                        final long ttl = now + cacheExpired;
                        Cache.Entry cache = new Cache.Entry();
                        cache.data = response.data;
                        cache.etag = headers.get("ETag");
                        cache.ttl = ttl;
                        cache.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        cache.responseHeaders = headers;
                        // The parsed array goes to onResponse and the entry to the cache under the
                        // URL; both come from the same bytes.
                        parseResponse = Response.success(jsonArray, cache);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Sends control to onErrorResponse, which retries from the cache.
                        parseResponse = Response.error(new VolleyError("Error parsing network response"));
                    }
                    return parseResponse;
                }
            };

            // The entry is expired so products always come from the network when connected. The
            // offline branch depends on this request succeeding at least once.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null) {
                LVATabUtilities.volleyRequestQueue.getCache().invalidate(url, true);
            }

            // Add the request to the queue...
            LVATabUtilities.volleyRequestQueue.add(getProductsRequest);

        } else {
            // Offline at call time, or requestFailed raised by loadCachedCopy, which also covers
            // getTabData's cached branch calling this method.
            Log.d("BRIDENO", "No internet connection, getting cached result");

            try {

                Cache cache = LVATabUtilities.volleyRequestQueue.getCache();
                // Read with no expiry check, so the copy from the last successful product load is
                // used however old it is.
                Cache.Entry entry = cache.get(url);

                // Without a stored copy nothing follows: videos are not loaded and displayApp is
                // not called on this path.
                if (entry != null) {
                    JSONArray response = new JSONArray(new String(entry.data, "UTF-8"));

                    Log.e("BRIDENO", "getProducts Response - " + response.toString());

                    Product vidAppProduct = null;
                    ProductItem vidAppProductItem = null;

                    try {
                        // When this branch runs inside loadCachedCopy, the getVideoData call below
                        // still sees requestFailed raised and also reads its cached copy.
                        for (int i = 0; i < response.length(); i++) {

                            vidAppProduct = new Product();
                            vidAppProduct.setId(response.getJSONObject(i).getString("Id"));
                            vidAppProduct.setAppId(response.getJSONObject(i).getString("AppId"));
                            vidAppProduct.setProductId(response.getJSONObject(i).getString("ProductId"));
                            vidAppProduct.setReferenceName(response.getJSONObject(i).getString("ReferenceName"));
                            vidAppProduct.setProductType(response.getJSONObject(i).getString("ProductType"));
                            vidAppProduct.setReadyForSale(response.getJSONObject(i).getString("ReadyForSale"));
                            vidAppProduct.setPriceTier(response.getJSONObject(i).getString("PriceTier"));
                            vidAppProduct.setDisplayName(response.getJSONObject(i).getString("DisplayName"));
                            vidAppProduct.setDescription(response.getJSONObject(i).getString("Description"));
                            vidAppProduct.setRentalDays(response.getJSONObject(i).getString("RentalDays"));
                            vidAppProduct.setSubscriptionDuration(response.getJSONObject(i).getString("SubscriptionDuration"));
                            vidAppProduct.setSubscriptionTrial(response.getJSONObject(i).getString("SubscriptionTrial"));
                            vidAppProduct.setIsIndividualPurchase(response.getJSONObject(i).getString("IsIndividualPurchase"));
                            vidAppProduct.setDataSource(response.getJSONObject(i).getString("DataSource"));
                            vidAppProduct.setSourceProductId(response.getJSONObject(i).getString("SourceProductId"));
                            vidAppProduct.setSubscriptionDisplay(response.getJSONObject(i).getString("SubscriptionDisplay"));
                            vidAppProduct.setTrialDisplay(response.getJSONObject(i).getString("TrialDisplay"));

                            // Get Product Items
                            JSONArray productItemsJSONArray = response.getJSONObject(i).getJSONArray("Items");

                            // Keyed by each item's Id; the map is new for every product.
                            Map<String, ProductItem> productItemsMap = new HashMap<>();

                            for (int x = 0; x < productItemsJSONArray.length(); x++) {
                                vidAppProductItem = new ProductItem();
                                String id = productItemsJSONArray.getJSONObject(x).getString("Id");
                                vidAppProductItem.setId(id);
                                vidAppProductItem.setAppId(productItemsJSONArray.getJSONObject(x).getString("AppId"));
                                vidAppProductItem.setProductId(productItemsJSONArray.getJSONObject(x).getString("ProductId"));
                                vidAppProductItem.setChildId(productItemsJSONArray.getJSONObject(x).getString("ChildId"));
                                vidAppProductItem.setType(productItemsJSONArray.getJSONObject(x).getString("Type"));
                                productItemsMap.put(id, vidAppProductItem);
                            }

                            vidAppProduct.setProductItems(productItemsMap);

                            // Add product to Products list
                            LVATabUtilities.vidAppProducts.add(vidAppProduct);
                        }

                        // Get Video Data
                        getVideoData();

                        // Initialize In-App billing library
                        Utilities.initializeIabHelper();

                        // Display correct app view
                        LVATabUtilities.mainActivity.displayApp();

                    } catch (JSONException e) {
                        // A parse failure here skips the video load, initializeIabHelper and
                        // displayApp, leaving products read so far in place.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catches decode and top-level parse errors of the cached copy; these also stop
                // the chain before videos and display.
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }

    /**
     * Last loader in the chain: builds one Video per element with its files keyed by VideoFileId
     * and chapters keyed by ChapterId, and stores it under VideoId. It calls no later step.
     */
    public static void getVideoData() {

        String url = "https://backend.example/manage_your_apps_dev/api2_get_video.php?appId=YOUR_APP_ID&prod=test";

        if(LVATabUtilities.isConnected() && !requestFailed) {

            // getProductData's online listener calls displayApp right after queueing this request,
            // without waiting for its response.
            JsonArrayRequest getVideosRequest = new JsonArrayRequest(Request.Method.GET, url, null,

                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            Log.e("BRIDENO", "getVideos Response - " + response.toString());

                            Video vidAppVideo = null;
                            // File is a type from this package, not java.io.File, which is not
                            // imported.
                            File vidAppFile = null;
                            Chapter vidAppChapter = null;

                            // The try covers the whole loop; on error, videos stored before the
                            // failing element stay in vidAppVideos.
                            try {
                                for (int i = 0; i < response.length(); i++) {

                                    vidAppVideo = new Video();
                                    // VideoId is both the stored id and the key in vidAppVideos.
                                    String videoId = response.getJSONObject(i).getString("VideoId");
                                    vidAppVideo.setVideoId(videoId);
                                    vidAppVideo.setAppId(response.getJSONObject(i).getString("AppId"));
                                    vidAppVideo.setOriginalFilename(response.getJSONObject(i).getString("OriginalFilename"));
                                    vidAppVideo.setTitle(response.getJSONObject(i).getString("Title"));
                                    vidAppVideo.setSubtitle(response.getJSONObject(i).getString("Subtitle"));
                                    vidAppVideo.setDescription(response.getJSONObject(i).getString("Description"));
                                    vidAppVideo.setThumbnailSource(response.getJSONObject(i).getString("ThumbnailSource"));
                                    vidAppVideo.setPreviewVideoId(response.getJSONObject(i).getString("PreviewVideoId"));
                                    // Kept as a string, e.g. 125 is stored as "125"; a caller
                                    // doing arithmetic has to parse it.
                                    vidAppVideo.setDurationSeconds(response.getJSONObject(i).getString("DurationSeconds"));
                                    vidAppVideo.setProductId(response.getJSONObject(i).getString("ProductId"));
                                    vidAppVideo.setVimeoId(response.getJSONObject(i).getString("VimeoId"));
                                    vidAppVideo.setStatus(response.getJSONObject(i).getString("Status"));

                                    // Get Files
                                    JSONArray filesJSONArray = response.getJSONObject(i).getJSONArray("Files");

                                    // A new map per video keyed by VideoFileId; files sharing an
                                    // id collapse to the last one.
                                    Map<String, File> filesMap = new HashMap<>();

                                    // Files and Chapters are both required arrays: a missing key
                                    // throws and ends the load, while an empty array gives an
                                    // empty map.
                                    for (int x = 0; x < filesJSONArray.length(); x++) {
                                        vidAppFile = new File();
                                        String videoFileId = filesJSONArray.getJSONObject(x).getString("VideoFileId");
                                        vidAppFile.setVideoFileId(videoFileId);
                                        vidAppFile.setAppId(filesJSONArray.getJSONObject(x).getString("AppId"));
                                        vidAppFile.setOriginalFilename(filesJSONArray.getJSONObject(x).getString("OriginalFilename"));
                                        vidAppFile.setVideoId(filesJSONArray.getJSONObject(x).getString("VideoId"));
                                        vidAppFile.setType(filesJSONArray.getJSONObject(x).getString("Type"));
                                        // The JSON key is upper-case URL, unlike the mixed-case
                                        // keys around it; a renamed key makes getString throw.
                                        vidAppFile.setUrl(filesJSONArray.getJSONObject(x).getString("URL"));
                                        vidAppFile.setSize(filesJSONArray.getJSONObject(x).getString("Size"));
                                        filesMap.put(videoFileId, vidAppFile);
                                    }

                                    vidAppVideo.setFiles(filesMap);

                                    // Get Chapters
                                    JSONArray chaptersJSONArray = response.getJSONObject(i).getJSONArray("Chapters");

                                    // Chapters keyed by ChapterId in a HashMap, which keeps no
                                    // order; Position and VideoEntryTime are the only ordering
                                    // data kept.
                                    Map<String, Chapter> chaptersMap = new HashMap<>();

                                    for (int x = 0; x < chaptersJSONArray.length(); x++) {
                                        vidAppChapter = new Chapter();
                                        String chapterId = chaptersJSONArray.getJSONObject(x).getString("ChapterId");
                                        vidAppChapter.setChapterId(chapterId);
                                        vidAppChapter.setAppId(chaptersJSONArray.getJSONObject(x).getString("AppId"));
                                        vidAppChapter.setVideoId(chaptersJSONArray.getJSONObject(x).getString("VideoId"));
                                        vidAppChapter.setTitle(chaptersJSONArray.getJSONObject(x).getString("Title"));
                                        vidAppChapter.setVideoEntryTime(chaptersJSONArray.getJSONObject(x).getString("VideoEntryTime"));
                                        vidAppChapter.setPosition(chaptersJSONArray.getJSONObject(x).getString("Position"));
                                        chaptersMap.put(chapterId, vidAppChapter);
                                    }

                                    vidAppVideo.setChapters(chaptersMap);

                                    // Add video to Videos map
                                    LVATabUtilities.vidAppVideos.put(videoId, vidAppVideo);
                                }

                            } catch (JSONException e) {
                                // Stops at the first malformed video; earlier videos remain
                                // stored, and since this is the last loader nothing else is
                                // skipped.
                                e.printStackTrace();
                            }
                        }

                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Unlike the other chain loaders, the cached branch of the rerun calls
                            // nothing further.
                            Log.d("BRIDENO", "getVideoProperties JSON Request Error");
                            error.printStackTrace();
                            // Fall back to the copy an earlier load cached, as offline
                            loadCachedCopy(IntegrationVidApp::getVideoData);

                        }
                    }
            ) {
                // Same parser as the tab and product requests; a body that is not a JSON array is
                // reported as an error and not cached.
                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                    Response<JSONArray> parseResponse;

                    try {
                        String jsonString = new String(response.data);
                        JSONArray jsonArray = new JSONArray(jsonString);

                        Map<String, String> headers = response.headers;
                        long cacheExpired = 118719488L; // lifetime of the cache entry in milliseconds
                        long now = System.currentTimeMillis();
                        final long ttl = now + cacheExpired;
                        Cache.Entry cache = new Cache.Entry();
                        cache.data = response.data;
                        cache.etag = headers.get("ETag");
                        cache.ttl = ttl;
                        cache.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
                        cache.responseHeaders = headers;
                        parseResponse = Response.success(jsonArray, cache);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        parseResponse = Response.error(new VolleyError("Error parsing network response"));
                    }
                    return parseResponse;
                }
            };

            // Expiring the entry forces a network fetch. The video cache is replaced only by a
            // response that parses.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null) {
                LVATabUtilities.volleyRequestQueue.getCache().invalidate(url, true);
            }

            // Add the request to the queue...
            LVATabUtilities.volleyRequestQueue.add(getVideosRequest);

        } else {
            // Offline, or inside loadCachedCopy, including when getProductData's cached branch
            // called this method.
            Log.d("BRIDENO", "No internet connection, getting cached result");

            try {

                Cache cache = LVATabUtilities.volleyRequestQueue.getCache();
                // No expiry check: the last stored video list is used even after the online branch
                // marked it expired.
                Cache.Entry entry = cache.get(url);

                // With no stored copy this call adds nothing to vidAppVideos; when called from
                // getProductData's cached branch, displayApp still follows.
                if (entry != null) {
                    JSONArray response = new JSONArray(new String(entry.data, "UTF-8"));

                    Log.e("BRIDENO", "getVideos Response - " + response.toString());

                    // Matches the online listener line for line; both copies need the same
                    // changes.
                    Video vidAppVideo = null;
                    File vidAppFile = null;
                    Chapter vidAppChapter = null;

                    try {
                        // Same keying as online: a VideoId seen twice keeps the later video.
                        for (int i = 0; i < response.length(); i++) {

                            vidAppVideo = new Video();
                            String videoId = response.getJSONObject(i).getString("VideoId");
                            vidAppVideo.setVideoId(videoId);
                            vidAppVideo.setAppId(response.getJSONObject(i).getString("AppId"));
                            vidAppVideo.setOriginalFilename(response.getJSONObject(i).getString("OriginalFilename"));
                            vidAppVideo.setTitle(response.getJSONObject(i).getString("Title"));
                            vidAppVideo.setSubtitle(response.getJSONObject(i).getString("Subtitle"));
                            vidAppVideo.setDescription(response.getJSONObject(i).getString("Description"));
                            vidAppVideo.setThumbnailSource(response.getJSONObject(i).getString("ThumbnailSource"));
                            vidAppVideo.setPreviewVideoId(response.getJSONObject(i).getString("PreviewVideoId"));
                            vidAppVideo.setDurationSeconds(response.getJSONObject(i).getString("DurationSeconds"));
                            vidAppVideo.setProductId(response.getJSONObject(i).getString("ProductId"));
                            vidAppVideo.setVimeoId(response.getJSONObject(i).getString("VimeoId"));
                            vidAppVideo.setStatus(response.getJSONObject(i).getString("Status"));

                            // Get Files
                            JSONArray filesJSONArray = response.getJSONObject(i).getJSONArray("Files");

                            // Files keyed by VideoFileId; chapters below by ChapterId.
                            Map<String, File> filesMap = new HashMap<>();

                            for (int x = 0; x < filesJSONArray.length(); x++) {
                                vidAppFile = new File();
                                String videoFileId = filesJSONArray.getJSONObject(x).getString("VideoFileId");
                                vidAppFile.setVideoFileId(videoFileId);
                                vidAppFile.setAppId(filesJSONArray.getJSONObject(x).getString("AppId"));
                                vidAppFile.setOriginalFilename(filesJSONArray.getJSONObject(x).getString("OriginalFilename"));
                                vidAppFile.setVideoId(filesJSONArray.getJSONObject(x).getString("VideoId"));
                                vidAppFile.setType(filesJSONArray.getJSONObject(x).getString("Type"));
                                vidAppFile.setUrl(filesJSONArray.getJSONObject(x).getString("URL"));
                                vidAppFile.setSize(filesJSONArray.getJSONObject(x).getString("Size"));
                                filesMap.put(videoFileId, vidAppFile);
                            }

                            vidAppVideo.setFiles(filesMap);

                            // Get Chapters
                            JSONArray chaptersJSONArray = response.getJSONObject(i).getJSONArray("Chapters");

                            Map<String, Chapter> chaptersMap = new HashMap<>();

                            for (int x = 0; x < chaptersJSONArray.length(); x++) {
                                vidAppChapter = new Chapter();
                                String chapterId = chaptersJSONArray.getJSONObject(x).getString("ChapterId");
                                vidAppChapter.setChapterId(chapterId);
                                vidAppChapter.setAppId(chaptersJSONArray.getJSONObject(x).getString("AppId"));
                                vidAppChapter.setVideoId(chaptersJSONArray.getJSONObject(x).getString("VideoId"));
                                vidAppChapter.setTitle(chaptersJSONArray.getJSONObject(x).getString("Title"));
                                vidAppChapter.setVideoEntryTime(chaptersJSONArray.getJSONObject(x).getString("VideoEntryTime"));
                                vidAppChapter.setPosition(chaptersJSONArray.getJSONObject(x).getString("Position"));
                                chaptersMap.put(chapterId, vidAppChapter);
                            }

                            vidAppVideo.setChapters(chaptersMap);

                            // Add video to Videos map
                            LVATabUtilities.vidAppVideos.put(videoId, vidAppVideo);
                        }

                    } catch (JSONException e) {
                        // Videos parsed before the error remain stored.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catches the UTF-8 decode error and a top-level parse error of the cached array.
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }
}
