/*
 * Sends the SDK's tracking calls to Huawei Analytics through a HiAnalyticsInstance obtained in the
 * constructor. trackEvent copies each value into a Bundle as a string. The purchase methods also
 * build typed Bundles, including the "$CompletePurchase" event. No amount here passes through
 * ExchangeRateUtil.
 */
package com.sytavel.track;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

import java.util.HashMap;
import java.util.Map;

public class HuaweiAnalytics extends BaseTrackModule {
    private HiAnalyticsInstance instance;

    public HuaweiAnalytics(Activity activity, Map<String, Object> params) {
        super(activity, params);
        // This is assigned here rather than in init because init runs inside the super
        // constructor, before this body. The field is null until construction ends.
        instance = HiAnalytics.getInstance(activity);
    }

    @Override
    protected void init(Map<String, Object> params) {
    }

    @Override
    protected void trackEvent(String eventName, Map<String, Object> eventValue) {
        HZSDKLog.d("HZTrack-HuaweiAnalytics trackEvent："
                + "eventName=" + eventName + "，eventValue=" + new Gson().toJson(eventValue));

        Bundle bundle = new Bundle();
        for(Map.Entry<String, Object> param : eventValue.entrySet()){
            bundle.putString(param.getKey(), param.getValue().toString());
        }
        instance.onEvent(eventName, bundle);
    }

    @Override
    protected void trackInstall() {
    }

    @Override
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        HZSDKLog.e("HZTrack-HuaweiAnalytics", "sku=" + paymentSuccess.getProductId());

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("$ProductId", paymentSuccess.getProductId());
        eventValue.put("$Price", paymentSuccess.getAmount());

        // This first event sends the product id and price as strings through trackEvent. The
        // Bundle below sends the same purchase again as "$CompletePurchase" with typed values.
        trackEvent("hz_gfzf_success", eventValue);

        Bundle bundle = new Bundle();
        bundle.putString("$ProductId", paymentSuccess.getProductId());
        // The product name reuses the product id, the quantity is fixed at 1, and the revenue
        // equals the price.
        bundle.putString("$ProductName", paymentSuccess.getProductId());
        bundle.putString("$Category", "category");
        bundle.putLong("$Quantity",1);
        bundle.putDouble("$Price", paymentSuccess.getAmount());
        bundle.putDouble("$Revenue", paymentSuccess.getAmount());
        bundle.putString("$CurrName", "CNY");
        // $PlaceId takes the lang value from HZData's user info.
        bundle.putString("$PlaceId",HZData.getInstance().getUserInfo().lang);

        instance.onEvent("$CompletePurchase", bundle);
        // The concatenation gives "$CompletePurchase_7", which is sent with the same Bundle as the
        // event above.
        instance.onEvent("$CompletePurchase" + "_" + 7, bundle);
    }

    @Override
    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "CNY");
        // "value" is stored with putLong, holding the raw amount, whereas trackPurchase stores
        // prices with putDouble.
        bundle.putLong("value", paymentSuccess.getAmount());
        instance.onEvent("hz_qzf_success", bundle);
        instance.onEvent("hz_qzf_success" + "_7", bundle);
    }

    @Override
    protected void trackTotalPurchase(PaymentSuccess paymentSuccess) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "CNY");
        bundle.putLong("value", paymentSuccess.getAmount());
        instance.onEvent("hz_pay_total_success", bundle);
        instance.onEvent("hz_pay_total_success" + "_7", bundle);
    }

    @Override
    protected void trackLogin(Map<String, Object> loginParams) {
        trackEvent("hz_login_success", loginParams);
    }

    @Override
    protected void trackRewardVideoStart() {
        trackEvent("hz_reward_video_open", new HashMap<>());
    }

    @Override
    protected void trackRewardVideoFinish() {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "CNY");
        // Dividing by 10f gives a float, which widens to double. For example, a constant of 25
        // would give 2.5.
        bundle.putDouble("value", Track.EVENT_REWARD_VIDEO_REVENUE / 10f);
        instance.onEvent("hz_reward_video_success", bundle);
    }
}
