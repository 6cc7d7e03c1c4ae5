// Stand-in for HMS Analytics' HiAnalyticsInstance; sends nothing over the network.
package com.huawei.hms.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** onEvent only records the event (name and a copy of its bundle) for tests to read. */
public class HiAnalyticsInstance {
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    HiAnalyticsInstance() {
    }

    public void onEvent(String eventName, Bundle params) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(eventName, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** Test hook: the events recorded so far, oldest first (a copy). */
    public static List<Event> getRecordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Test hook: forgets the recorded events. */
    public static void clearRecorded() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }
}
