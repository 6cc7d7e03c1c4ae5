/*
 * Fans each analytics call out to tracking modules built in the constructor, one per supported
 * backend. The constructor also starts an asynchronous request whose response may overwrite the
 * two static revenue thresholds, so code that reads them early sees the defaults. Both purchase
 * entry points first forward to every module, then run trackTotalPurchase for its cumulative pass.
 */
package com.sytavel.track;

import android.app.Activity;

import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKParams;
import com.sytavel.hzplatform.plugin.ITrack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Track implements ITrack {

    protected Activity activity;
    /**
     * Filled only in the constructor. Every forwarding method walks it in insertion order:
     * AppsFlyer, Google Analytics, Huawei, then Adjust, each present only if it was added.
     */
    private List<BaseTrackModule> trackModuleList = new ArrayList<BaseTrackModule>();

    /**
     * Static and public, so it is shared by all instances. The config response replaces it when
     * parsing succeeds; otherwise 30 and 0.6 stay.
     */
    public static float EVENT_PAY_START_REVENUE = 30;
    public static float EVENT_REWARD_VIDEO_REVENUE = 0.6F;

    public Track(Activity activity){
        this.activity = activity;

        // Appending the current time as a query value makes each request URL distinct. The
        // callback runs whenever the response arrives, which may be after the constructor returns.
        HttpUtil.httpGet("https://sdk.config.example/www/sdkConfig/sdkConfig.json?v="+new Date().getTime(), null, null, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject object) throws Exception {
                if(object !=null){
                    try{
                        // getString throws JSONException for a missing key, and that exception is
                        // swallowed. If the first key parses but the second is missing, only the
                        // first threshold changes.
                        EVENT_PAY_START_REVENUE = Float.parseFloat(object.getString("event_pay_start_revenue"));
                        EVENT_REWARD_VIDEO_REVENUE = Float.parseFloat(object.getString("event_rewrad_video_revenue"));
                    }catch (JSONException e){
                    }
                }
            }
        });

        // AppsFlyer needs both its class and a non-empty dev key, because getParamVal returns ""
        // for an absent key.
        if(ClassHelper.AppsFlyerIsSupport() && !"".equals(Track.getParamVal("AppsFlyerDevKey"))){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("devKey", Track.getParamVal("AppsFlyerDevKey"));
            trackModuleList.add(new AppsFlyer(activity, map));
        }

        if(ClassHelper.GoogleAnalyticsIsSupport()){
            HashMap<String, Object> map = new HashMap<String, Object>();
            trackModuleList.add(new GoogleAnalytics(activity, map));
        }

        if(ClassHelper.HuaweiAnalyticsIsSupport()){
            HashMap<String, Object> map = new HashMap<String, Object>();
            trackModuleList.add(new HuaweiAnalytics(activity, map));
        }

        if(ClassHelper.AdjustIsSupport()){
            Map<String, Object> map = new HashMap<String, Object>();
            // Adjust has no empty check, so with no AdjustAppToken configured it is still added
            // with an empty devKey.
            map.put("devKey", Track.getParamVal("AdjustAppToken"));
            trackModuleList.add(new AdjustAnalytics(activity, map));
        }

    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventValue) {
        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackEvent(eventName, eventValue);
        }
    }

    /**
     * Returns "" both when the platform has no developer parameters and when the key is absent.
     */
    public static String getParamVal(String key){
        SDKParams sdkParams = HZPlatform.getInstance().getDevelopInfo();
        if (sdkParams  != null && sdkParams .contains(key)) {
            return sdkParams.getString(key);
        }else{
            return "";
        }
    }

    @Override
    public void trackPurchase(PaymentSuccess paymentSuccess) {
        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackPurchase(paymentSuccess);
        }

        // Once every module has recorded the single purchase, the cumulative pass runs over all
        // modules.
        this.trackTotalPurchase(paymentSuccess);
    }

    public void trackTotalPurchase(PaymentSuccess paymentSuccess) {

        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackTotalPurchase(paymentSuccess);

            // On every purchase, each module gets these three events with fresh empty maps, right
            // after its total-purchase call.
            this.trackModuleList.get(i).trackEvent("hz_purchase_day_3", new HashMap<String, Object>());
            this.trackModuleList.get(i).trackEvent("hz_purchase_day_7", new HashMap<String, Object>());
            this.trackModuleList.get(i).trackEvent("hz_purchase_day_14", new HashMap<String, Object>());
        }

    }

    private void payRecord(PaymentSuccess paymentSuccess) {
        paymentSuccess.getAmount();
    }

    @Override
    public void trackLogin(Map<String, Object> loginInfo) {
        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackLogin(loginInfo);
        }
    }

    @Override
    public void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackOtherPurchase(paymentSuccess);
        }

        this.trackTotalPurchase(paymentSuccess);

    }

    @Override
    public void trackRewardVideoStart() {
        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackRewardVideoStart();
        }
    }

    @Override
    public void trackRewardVideoFinish() {
        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackRewardVideoFinish();
        }
    }

    /**
     * Reports every method name as supported, whichever modules are registered.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void trackInstall() {
        // Each module gets three day-numbered events with empty value maps, and nothing else is
        // sent.
        for(int i=0; i<this.trackModuleList.size(); i++) {
            this.trackModuleList.get(i).trackEvent("hz_install_day_3", new HashMap<String, Object>());
            this.trackModuleList.get(i).trackEvent("hz_install_day_7", new HashMap<String, Object>());
            this.trackModuleList.get(i).trackEvent("hz_install_day_14", new HashMap<String, Object>());
        }
    }
}
