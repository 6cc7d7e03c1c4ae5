// Stand-in for the AppsFlyer SDK AppsFlyerRequestListener; sends nothing over the network.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
