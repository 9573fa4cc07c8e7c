// Stand-in for the deltaDNA Android SDK's com.deltadna.android.sdk.DDNA (not served by any
// registry reachable here, and the real one uploads to deltaDNA's servers). It keeps the events
// recorded while started in memory and sends nothing.
package com.deltadna.android.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class DDNA {
    private static DDNA instance;

    private final List<Event> recordedEvents = new ArrayList<>();
    private boolean started;
    private String userId;

    /** Each call starts a fresh instance (the app calls it once, when its Application starts). */
    public static synchronized DDNA initialise(Configuration configuration) {
        instance = new DDNA();
        return instance;
    }

    public static synchronized DDNA instance() {
        if (instance == null) throw new IllegalStateException("DDNA has not been initialised");
        return instance;
    }

    public DDNA startSdk() {
        if (userId == null) userId = UUID.randomUUID().toString();
        started = true;
        return this;
    }

    public DDNA stopSdk() {
        started = false;
        return this;
    }

    public boolean isStarted() {
        return started;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Events recorded while the SDK is stopped are dropped, as the real SDK does. */
    public void recordEvent(Event event) {
        if (started && event != null) recordedEvents.add(event);
    }

    /** Stand-in only: what recordEvent kept, oldest first. */
    public List<Event> getRecordedEvents() {
        return Collections.unmodifiableList(recordedEvents);
    }

    public static final class Configuration {
        /**
         * The key and both URLs are only stored. The SDK sends recorded events to the collect URL
         * and engage requests to the engage URL.
         */
        final Application application;
        final String environmentKey;
        final String collectUrl;
        final String engageUrl;
        String clientVersion;

        public Configuration(Application application, String environmentKey, String collectUrl, String engageUrl) {
            this.application = application;
            this.environmentKey = environmentKey;
            this.collectUrl = collectUrl;
            this.engageUrl = engageUrl;
        }

        public Configuration clientVersion(String version) {
            this.clientVersion = version;
            return this;
        }
    }
}
