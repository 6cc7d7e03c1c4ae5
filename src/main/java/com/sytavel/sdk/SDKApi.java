/*
 * Chooses the API base URL: the test host when the platform is in test mode, otherwise the
 * production host.
 */
package com.sytavel.sdk;

import com.sytavel.hzplatform.HZPlatform;

public class SDKApi {
    public static String getApiUrl() {
        if (HZPlatform.getInstance().isTest) {
            return BuildConfig.TEST_HOST_URL;
        }
        return BuildConfig.HOST_URL;
    }
}
