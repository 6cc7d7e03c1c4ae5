/*
 * Declares the tracking operations that HZTrack forwards to a plugin, together with the plugin
 * type HZTrack.init asks PluginFactory for.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.Map;

public interface ITrack extends IPlugin {

    /**
     * HZTrack.init passes this value to PluginFactory.initPlugin.
     */
    int PLUGIN_TYPE = HZConstants.PLUGIN_TYPE_TRACK;

    void trackInstall();
    void trackLogin(Map<String, Object> data);
    void trackRewardVideoStart();
    void trackRewardVideoFinish();
    void trackEvent(String event, Map<String, Object> data);
    void trackPurchase(PaymentSuccess paymentSuccess);
    void trackOtherPurchase(PaymentSuccess paymentSuccess);
}
