// Stand-in for HMS Analytics' HiAnalytics entry point; sends nothing over the network.
package com.huawei.hms.analytics;

import android.content.Context;

/** Every instance records into one static list: see HiAnalyticsInstance.getRecordedEvents(). */
public class HiAnalytics {
    private static final HiAnalyticsInstance INSTANCE = new HiAnalyticsInstance();

    public static HiAnalyticsInstance getInstance(Context context) {
        return INSTANCE;
    }
}
