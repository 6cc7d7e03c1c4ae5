/*
 * Wraps the ads plugin that PluginFactory creates for the ads plugin type and forwards
 * reward-video requests to it. init must run first: until then the plugin field is null, so
 * isSupport returns false and showRewardVideo does nothing. Reward-video events are reported to
 * HZAnalytics and HZTrack before they reach the caller's callback.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZAds {

    private static HZAds instance;

    private IAds adsPlugin;

    public static HZAds getInstance() {

        if(instance == null) instance = new HZAds();

        return instance;
    }

    public boolean isSupport(String method) {
        if (adsPlugin == null) return false;
        return adsPlugin.isSupportMethod(method);
    }

    public void init() {
        adsPlugin = (IAds) PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_ADS);
    }

    public void showRewardVideo(IAdsCallBack callBack) {
        if(adsPlugin != null) {
            // The wrapper records analytics and tracking on each open and reward even when
            // callBack is null, and only then forwards the event to the caller.
            adsPlugin.showRewardVideo(new IAdsCallBack() {
                @Override
                public void onOpen() {
                    HZAnalytics.getInstance().updateAdShow();
                    HZTrack.getInstance().trackRewardVideoStart();
                    if(callBack != null) callBack.onOpen();
                }

                @Override
                public void onRewarded() {
                    HZAnalytics.getInstance().updateAdSuccess();
                    HZTrack.getInstance().trackRewardVideoFinish();
                    if(callBack != null) callBack.onRewarded();
                }
            });
        }
    }

}
