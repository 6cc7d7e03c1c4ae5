/*
 * Sends the SDK's tracking calls to Firebase Analytics. trackEvent copies every value into a
 * Bundle as a string. The purchase and reward-video methods build their own Bundles, with
 * "currency" set to USD and a double "value" converted by ExchangeRateUtil, and log them under
 * fixed event names.
 */
package com.sytavel.track;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.utils.ExchangeRateUtil;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics extends BaseTrackModule {
    /**
     * Set by init during the super constructor. Because it has no initializer, it keeps that
     * instance after construction.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;

    public GoogleAnalytics(Activity activity, Map<String, Object> params) {
        super(activity, params);
    }

    @Override
    protected void init(Map<String, Object> params) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    protected void trackEvent(String eventName, Map<String, Object> eventValue) {
        HZSDKLog.d("HZTrack-GoogleAnalytics trackEvent："
                + "eventName=" + eventName + "，eventValue=" + new Gson().toJson(eventValue));
        Bundle bundle = new Bundle();
        // Each value is stored through toString, so numbers reach Firebase as text; for example,
        // the integer 6 becomes "6".
        for(Map.Entry<String, Object> param : eventValue.entrySet()){
            bundle.putString(param.getKey(), param.getValue().toString());
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    protected void trackInstall() {
    }

    @Override
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        bundle.putDouble("value", ExchangeRateUtil.exchangeRateUSD(paymentSuccess.getAmount()));
        // Only the "_7" name is logged here. The other two purchase methods log both the base name
        // and the "_7" name with the same Bundle.
        mFirebaseAnalytics.logEvent("hz_gfzf_success" + "_7", bundle);
    }

    @Override
    protected void trackTotalPurchase(PaymentSuccess paymentSuccess) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        bundle.putDouble("value", ExchangeRateUtil.exchangeRateUSD(paymentSuccess.getAmount()));
        mFirebaseAnalytics.logEvent("hz_pay_total_success", bundle);
        mFirebaseAnalytics.logEvent("hz_pay_total_success" + "_7", bundle);
    }

    @Override
    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        bundle.putDouble("value", ExchangeRateUtil.exchangeRateUSD(paymentSuccess.getAmount()));
        mFirebaseAnalytics.logEvent("hz_qzf_success", bundle);
        mFirebaseAnalytics.logEvent("hz_qzf_success" + "_7", bundle);
    }

    @Override
    protected void trackLogin(Map<String, Object> loginParams) {
        // Login parameters go through trackEvent, so each of them reaches Firebase as a string.
        trackEvent("hz_login_success", loginParams);
    }

    @Override
    protected void trackRewardVideoStart() {
        trackEvent("hz_reward_video_open", new HashMap<>());
    }

    @Override
    protected void trackRewardVideoFinish() {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        // The reward revenue constant is converted to USD in the same way as purchase amounts.
        bundle.putDouble("value", ExchangeRateUtil.exchangeRateUSD(Track.EVENT_REWARD_VIDEO_REVENUE));
        mFirebaseAnalytics.logEvent("hz_reward_video_success", bundle);
    }

}
