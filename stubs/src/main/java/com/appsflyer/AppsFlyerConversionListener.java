// Stand-in for the AppsFlyer SDK AppsFlyerConversionListener; sends nothing over the network.
package com.appsflyer;

import java.util.Map;

/** The stand-in has no attribution server, so these are never called. */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
