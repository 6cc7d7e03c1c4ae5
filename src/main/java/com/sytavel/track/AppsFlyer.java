/*
 * Sends the SDK's tracking calls to AppsFlyer. init reads the key from params, sets the host,
 * registers a conversion listener that only logs, and then starts the SDK. Each track method with
 * a body builds a parameter map and passes it through trackEvent. trackEvent forwards only a
 * whitelist of event names and drops the rest without logging. Amounts are sent unchanged and
 * labelled CNY.
 */
package com.sytavel.track;

import android.app.Activity;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.Gson;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer extends BaseTrackModule {
    /**
     * This "" initializer runs after the super constructor has called init, so the field ends up
     * empty. init uses the key only within its own call.
     */
    private String devKey = "";

    public AppsFlyer(Activity activity, Map<String, Object> params) {
        super(activity, params);
    }

    @Override
    protected void init(Map<String, Object> params) {
        devKey = params.get("devKey").toString();
        HZSDKLog.d("HZ-AppsFlyer init: " + devKey);
        AppsFlyerLib.getInstance().setHost("","appsflyersdk.com");

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                HZSDKLog.d("HZ-AppsFlyer onConversionDataSuccess");
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                HZSDKLog.d("HZ-AppsFlyer onConversionDataFail:" + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                HZSDKLog.d("HZ-AppsFlyer onAppOpenAttribution");
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
                HZSDKLog.d("HZ-AppsFlyer onAttributionFailure:" + errorMessage);
            }
        };
        // init has to come before start. init binds the key and the logging conversion listener to
        // the application context, and start then sends the launch event, whose result the
        // listener below only logs.
        AppsFlyerLib.getInstance().init(devKey,conversionListener,activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity.getApplication(), devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                HZSDKLog.d("HZ-AppsFlyer Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int code, String description) {
                HZSDKLog.d("HZ-AppsFlyer Launch failed to be sent:\n" +
                        "Error code: " + code + "\n"
                        + "Error description: " + description);
            }
        });
    }

    @Override
    protected void trackEvent(String eventName, Map<String, Object> eventValue) {
        // Only AFInAppEventType.PURCHASE, "hz_qzf_success", AFInAppEventType.LOGIN and names
        // containing "hz_pay_success" reach AppsFlyer. For example, "hz_pay_total_success" does
        // not contain that substring, so it is dropped here. Send results are only logged, and
        // there is no retry.
        if (AFInAppEventType.PURCHASE.equals(eventName) || "hz_qzf_success".equals(eventName) || AFInAppEventType.LOGIN.equals(eventName) || (eventName.indexOf("hz_pay_success")> -1 )){
            HZSDKLog.d("HZ-AppsFlyer trackEvent："
                    + "eventName=" + eventName + "，eventValue=" + new Gson().toJson(eventValue));
            AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    HZSDKLog.d("HZ-AppsFlyer trackEvent successfully");
                }
                @Override
                public void onError(int code, String description) {
                    HZSDKLog.d("HZ-AppsFlyer trackEvent failed to be sent:\n"
                            + "Error code: " + code + "\n"
                            + "Error description: " + description);
                }
            });
        }
    }

    @Override
    protected void trackInstall() {
    }

    @Override
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        HZSDKLog.e("HZ-AppsFlyer", "sku=" + paymentSuccess.getProductId());

        // The amount goes in unchanged as REVENUE, labelled CNY. The Adjust and Google modules
        // convert it to USD instead.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(com.appsflyer.AFInAppEventParameterName.REVENUE, paymentSuccess.getAmount());
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CONTENT_ID, paymentSuccess.getProductId());
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CURRENCY, "CNY");

        trackEvent(AFInAppEventType.PURCHASE, eventValue);
        // PURCHASE + "_7" equals neither whitelisted constant and does not contain
        // "hz_pay_success", so trackEvent drops it. Only the first call reaches AppsFlyer.
        trackEvent(AFInAppEventType.PURCHASE + "_7", eventValue);
    }

    @Override
    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        HZSDKLog.e("HZ-AppsFlyer", "other sku=" + paymentSuccess.getProductId());

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(com.appsflyer.AFInAppEventParameterName.REVENUE, paymentSuccess.getAmount());
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CONTENT_ID, paymentSuccess.getProductId());
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CURRENCY, "CNY");
        // PRICE repeats the same amount that is already set as REVENUE.
        eventValue.put(com.appsflyer.AFInAppEventParameterName.PRICE, paymentSuccess.getAmount());

        trackEvent("hz_qzf_success", eventValue);
        // "hz_qzf_success_7" is not on trackEvent's whitelist, so only the first call is sent.
        trackEvent("hz_qzf_success" + "_7", eventValue);
    }

    @Override
    protected void trackTotalPurchase(PaymentSuccess paymentSuccess) {
        HZSDKLog.e("HZ-AppsFlyer", "other sku=" + paymentSuccess.getProductId());

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(com.appsflyer.AFInAppEventParameterName.REVENUE, paymentSuccess.getAmount());
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CONTENT_ID, paymentSuccess.getProductId());
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CURRENCY, "CNY");
        eventValue.put(com.appsflyer.AFInAppEventParameterName.PRICE, paymentSuccess.getAmount());

        // Neither of these names matches trackEvent's whitelist, so no total-purchase event
        // reaches AppsFlyer.
        trackEvent("hz_pay_total_success", eventValue);
        trackEvent("hz_pay_total_success" + "_7", eventValue);
    }

    @Override
    protected void trackLogin(Map<String, Object> eventValue) {
        // The caller's loginParams map becomes the event values. LOGIN is on the whitelist, so
        // this call is always forwarded.
        trackEvent(AFInAppEventType.LOGIN, eventValue);
    }
    @Override
    protected void trackRewardVideoStart() {
        // "hz_reward_video_open" here and "hz_reward_video_success" below are not on the
        // whitelist, so neither reward-video method sends anything to AppsFlyer.
        trackEvent("hz_reward_video_open", new HashMap<>());
    }
    @Override
    protected void trackRewardVideoFinish() {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(com.appsflyer.AFInAppEventParameterName.REVENUE, Track.EVENT_REWARD_VIDEO_REVENUE);
        eventValue.put(com.appsflyer.AFInAppEventParameterName.CURRENCY, "CNY");
        eventValue.put(com.appsflyer.AFInAppEventParameterName.PRICE, Track.EVENT_REWARD_VIDEO_REVENUE);
        trackEvent("hz_reward_video_success", eventValue);
    }
}
