/*
 * Wraps the tracking plugin from PluginFactory and forwards install, login, reward-video, custom
 * event and purchase tracking to it. Each method returns silently when init has not produced a
 * plugin. HZAds calls the two reward-video methods from its ad callback.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzplatform.base.PluginFactory;

import java.util.HashMap;
import java.util.Map;

public class HZTrack {

    private static HZTrack instance;

    private ITrack trackPlugin;

    public static HZTrack getInstance() {

        if(instance == null) instance = new HZTrack();

        return instance;
    }

    public boolean isSupport(String method) {
        if (trackPlugin == null) return false;
        return trackPlugin.isSupportMethod(method);
    }

    public void init() {
        // The plugin type comes from ITrack.PLUGIN_TYPE, not directly from HZConstants.
        trackPlugin = (ITrack) PluginFactory.getInstance().initPlugin(ITrack.PLUGIN_TYPE);
    }

    public void trackInstall() {
        if(trackPlugin == null) return;

        trackPlugin.trackInstall();
    }

    public void trackLogin(Map<String, Object> data) {
        if(trackPlugin == null) return;

        trackPlugin.trackLogin(data);
    }

    public void trackRewardVideoStart() {
        if(trackPlugin == null) return;

        trackPlugin.trackRewardVideoStart();
    }

    public void trackRewardVideoFinish() {
        if(trackPlugin == null) return;

        trackPlugin.trackRewardVideoFinish();
    }

    public void trackEvent(String event) {
        // Passes a new empty, mutable map, so the plugin always gets a non-null data argument.
        trackEvent(event, new HashMap<String, Object>());
    }

    /**
     * The data map goes to the plugin as given, without a null check or a copy.
     */
    public void trackEvent(String event, Map<String, Object> data) {
        if(trackPlugin == null) return;

        trackPlugin.trackEvent(event, data);
    }

    public void trackPurchase(PaymentSuccess paymentSuccess) {
        if(trackPlugin == null) return;

        trackPlugin.trackPurchase(paymentSuccess);
    }

    public void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        if(trackPlugin == null) return;

        trackPlugin.trackOtherPurchase(paymentSuccess);
    }
}
