// Stand-in for the AppsFlyer SDK AppsFlyerLib; sends nothing over the network.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records what it is sent, for tests: the host, the dev key it was started with and the logged
 * events (name and a copy of the values). start and logEvent answer onSuccess on the calling
 * thread.
 */
public class AppsFlyerLib {
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<Event> EVENTS = new ArrayList<>();
    private static volatile String host;
    private static volatile String startedDevKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private String devKey;

    public void setHost(String hostPrefix, String hostName) {
        host = hostPrefix == null || hostPrefix.isEmpty() ? hostName : hostPrefix + "." + hostName;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        startedDevKey = devKey != null ? devKey : this.devKey;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(eventName, eventValues == null ? new HashMap<>() : new HashMap<>(eventValues)));
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** Test hook: the host set with setHost, or null. */
    public static String getHost() {
        return host;
    }

    /** Test hook: the dev key of the last start, or null. */
    public static String getStartedDevKey() {
        return startedDevKey;
    }

    /** Test hook: the logged events, oldest first (a copy). */
    public static List<Event> getRecordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Test hook: forgets the events, host and started dev key. */
    public static void clearRecorded() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
        host = null;
        startedDevKey = null;
    }
}
