/*
 * Wraps the analytics plugin that PluginFactory creates for the analytics plugin type and forwards
 * role, device and ad events to it. Before init, or if the factory returns null, every call is
 * skipped, except regisDevice, which still answers its callback. HZAds calls updateAdShow and
 * updateAdSuccess during reward videos.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZAnalytics {

    private static HZAnalytics instance;

    private IAnalytics analyticsPlugin;

    public static HZAnalytics getInstance() {

        if(instance == null) instance = new HZAnalytics();

        return instance;
    }

    public boolean isSupport(String method) {
        if (analyticsPlugin == null) return false;
        return analyticsPlugin.isSupportMethod(method);
    }

    public void init() {
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_ANALYTICS);
    }

    public void loginRole(GameRole gameRole) {
        if(analyticsPlugin == null) return;

        analyticsPlugin.loginRole(gameRole);
    }

    public void regisDevice(final IAnalytics.RegisDeviceCallback callback) {

        // With no plugin the callback still gets onSuccess(0), so it is called exactly once. With
        // a plugin, the plugin decides when the callback is called.
        if(analyticsPlugin == null) {
            if (callback != null) {
                callback.onSuccess(0);
            }
            return;
        }

        analyticsPlugin.regisDevice(callback);
    }

    public void updateAdShow() {
        if(analyticsPlugin == null) return;

        analyticsPlugin.updateAdShow();
    }

    public void updateAdSuccess() {
        if(analyticsPlugin == null) return;

        analyticsPlugin.updateAdSuccess();
    }

    public void updateRole(GameRole gameRole) {
        if(analyticsPlugin == null) return;

        analyticsPlugin.updateRole(gameRole);

    }

}
