// Stand-in for the AppsFlyer SDK AFInAppEventParameterName; sends nothing over the network.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CONTENT_ID = "af_content_id";
    public static final String CURRENCY = "af_currency";
    public static final String PRICE = "af_price";
}
