// Stand-in for the Adjust SDK Adjust entry point; sends nothing over the network.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what it is sent, for tests: the config onCreate started with, the tracked events (in
 * order) and whether the session is resumed (onResume) or paused (onPause).
 */
public class Adjust {
    private static final List<AdjustEvent> EVENTS = new ArrayList<>();
    private static volatile AdjustConfig startedConfig;
    private static volatile boolean resumed;

    public static void onCreate(AdjustConfig config) {
        startedConfig = config;
    }

    public static void trackEvent(AdjustEvent event) {
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    /** Test hook: the config of the last onCreate, or null. */
    public static AdjustConfig getStartedConfig() {
        return startedConfig;
    }

    /** Test hook: true after onResume until onPause. */
    public static boolean isResumed() {
        return resumed;
    }

    /** Test hook: the tracked events, oldest first (a copy). */
    public static List<AdjustEvent> getRecordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Test hook: forgets the events, the started config and the session state. */
    public static void clearRecorded() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
        startedConfig = null;
        resumed = false;
    }
}
