// Stand-in for the BugSense crash-reporting SDK (com.bugsense.trace.BugSenseHandler). Nothing is
// sent anywhere: the extras are kept in memory and exceptions are written to the log with them.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BugSenseHandler {

    static final Map<String, String> crashExtraData = new HashMap<>();

    public static void initAndStartSession(Context context, String apiKey) {
        Log.d("BRIDENO", "BugSenseHandler stand-in: session started (reports stay in the log)");
    }

    public static void addCrashExtraData(String key, String value) {
        crashExtraData.put(key, value);
    }

    public static void sendException(Exception exception) {
        Log.e("BRIDENO", "BugSenseHandler stand-in: exception " + crashExtraData, exception);
    }
}
