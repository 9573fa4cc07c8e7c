// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (the SDK reports to AppsFlyer's
// servers, which cannot be reached here). It keeps the tracked events in memory, sends nothing,
// and calls the conversion listener only when a test's own code does.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private final List<Map.Entry<String, Map<String, Object>>> trackedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void startTracking(Application application, String key) {
        // This only stores the key. The SDK's startTracking also hooks the application's launches
        // to report sessions.
        devKey = key;
    }

    public synchronized void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, eventValues));
    }

    /** Stand-in only: the listener the app registered, for a test to call. */
    public synchronized AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    /** Stand-in only: the tracked events (name, values), oldest first. */
    public synchronized List<Map.Entry<String, Map<String, Object>>> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }
}
