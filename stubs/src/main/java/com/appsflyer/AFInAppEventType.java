// Stand-in for the AppsFlyer SDK AFInAppEventType; sends nothing over the network.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
    public static final String LOGIN = "af_login";
}
