package com.sytavel.chuanqi;

import com.sytavel.hzplatform.plugin.HZTrack;

/**
 * The game's analytics events, sent through the SDK's tracking plugin.
 */
public class AnalyticsController {

    public static void logAnalytics(String eventName) {
        HZTrack.getInstance().trackEvent(eventName);
    }
}
