/*
 * Forwards the SDK's tracking calls to Adjust, which accepts events only by token. init reads the
 * module key from params, loads a table of event names to tokens from the hz_adjust_events.xml
 * asset, and then starts Adjust in the production environment. Each track method looks up its
 * fixed event name in that table and sends nothing when no token is found. Every revenue value
 * goes through ExchangeRateUtil.exchangeRateUSD before it is attached as USD. Pause and resume are
 * passed on to Adjust so that its sessions follow the activity.
 */
package com.sytavel.track;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.utils.ExchangeRateUtil;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzplatform.base.SDKAgent;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdjustAnalytics extends BaseTrackModule {
    /**
     * This field has no initializer, so the map that init builds during the super constructor
     * survives construction. It stays null when the asset fails to load, and getAdjustEventToken
     * treats that the same as a missing entry.
     */
    public Map<String, String> adjustEventTokens;
    /**
     * The "" initializer runs after BaseTrackModule's constructor has already called init, so this
     * field holds an empty string once construction ends. init reads the configured key only while
     * its own call is still running.
     */
    private String devKey = "";

    public AdjustAnalytics(Activity activity, Map<String, Object> params) {
        super(activity, params);
        // Registers this module for activity callbacks, which is how onPause and onResume below
        // reach Adjust.
        SDKAgent.getInstance().setActivityCallback(this);
    }

    /**
     * 获取adjust流水点令牌
     */
    public String getAdjustEventToken(String key) {
        // Returns "" both for a null table and for an unknown key, so each caller needs only one
        // TextUtils.isEmpty check. For example, with no "hz_login_success" entry, trackLogin
        // returns before it builds an event.
        if (adjustEventTokens != null && adjustEventTokens.get(key) != null) {
            return adjustEventTokens.get(key);
        }
        return "";
    }

    @Override
    protected void init(Map<String, Object> params) {
        devKey = params.get("devKey").toString();

        String configs = SdkUtil.getAssetConfigs(this.activity, "hz_adjust_events.xml");
        // Without the asset, init returns before Adjust.onCreate, so Adjust is never started.
        // Because the table stays null, every track method then exits early.
        if(configs == null){
            Log.e("HZSDK", "fail to load hz_adjust_events.xml");
            return;
        }else{
            adjustEventTokens = new HashMap<>();
        }
        // The asset is expected to hold event elements whose first attribute is the event name and
        // whose second is the Adjust token. Attributes are read by position, not by name, so their
        // order in the XML matters.
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(configs));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        nodeName = parser.getName(); // 获得当前节点的名称;
                        if("event".equals(nodeName)){
                            String key = parser.getAttributeValue(0);
                            String val = parser.getAttributeValue(1);
                            // If an event name appears more than once, the later token replaces
                            // the earlier one.
                            adjustEventTokens.put(key, val);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is reached only when the asset loaded. The WARN level keeps Adjust's own
        // lower-level log output quiet.
        final AdjustConfig config = new AdjustConfig(activity, devKey, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.WARN);
        Adjust.onCreate(config);
    }

    @Override
    protected void trackEvent(String eventName, Map<String, Object> eventValue) {
        String adjustEventToken = getAdjustEventToken(eventName);
        if(TextUtils.isEmpty(adjustEventToken)){
            return;
        }
        // Only this event carries revenue here: the fixed Track.EVENT_PAY_START_REVENUE, converted
        // to USD. All other names are sent as bare events, and eventValue is never forwarded to
        // Adjust.
        if("hz_pay_start_value".equals(eventName)){
            AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
            adjustEvent.setRevenue(ExchangeRateUtil.exchangeRateUSD(Track.EVENT_PAY_START_REVENUE), "USD");
            Adjust.trackEvent(adjustEvent);
        }else{
            AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
            Adjust.trackEvent(adjustEvent);
            HZSDKLog.d("AdjustEvent trackEvent:" + eventName + "," + adjustEventToken);

        }
    }

    @Override
    protected void trackInstall() {
    }

    @Override
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        // The purchase amount is converted with exchangeRateUSD and set as USD revenue on the
        // "hz_gfzf_success" token. trackOtherPurchase below does the same with "hz_qzf_success".
        String adjustEventToken = getAdjustEventToken("hz_gfzf_success");
        if(TextUtils.isEmpty(adjustEventToken)){
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
        adjustEvent.setRevenue(ExchangeRateUtil.exchangeRateUSD(paymentSuccess.getAmount()), "USD");
        Adjust.trackEvent(adjustEvent);
        HZSDKLog.d("AdjustEvent trackEvent:" + "hz_gfzf_success" + "," + adjustEventToken);
    }

    @Override
    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        String adjustEventToken = getAdjustEventToken("hz_qzf_success");
        if(TextUtils.isEmpty(adjustEventToken)){
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
        adjustEvent.setRevenue(ExchangeRateUtil.exchangeRateUSD(paymentSuccess.getAmount()), "USD");
        Adjust.trackEvent(adjustEvent);
        HZSDKLog.d("AdjustEvent trackEvent:" + "hz_qzf_success" + "," + adjustEventToken);
    }

    @Override
    protected void trackTotalPurchase(PaymentSuccess paymentSuccess) {
        {
            // Each block builds its own event: "hz_pay_total_success" first, then
            // "hz_pay_total_success_7". Both carry the same amount converted to USD as revenue.
            String adjustEventToken = getAdjustEventToken("hz_pay_total_success");
            if(TextUtils.isEmpty(adjustEventToken)){
                return;
            }
            AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
            adjustEvent.setRevenue(ExchangeRateUtil.exchangeRateUSD(paymentSuccess.getAmount()), "USD");
            Adjust.trackEvent(adjustEvent);
        }
        {
            String adjustEventToken = getAdjustEventToken("hz_pay_total_success_7");
            if(TextUtils.isEmpty(adjustEventToken)){
                return;
            }
            AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
            adjustEvent.setRevenue(ExchangeRateUtil.exchangeRateUSD(paymentSuccess.getAmount()), "USD");
            Adjust.trackEvent(adjustEvent);
            HZSDKLog.d("AdjustEvent trackEvent:" + "hz_pay_total_success" + "," + adjustEventToken);
        }
    }

    @Override
    protected void trackLogin(Map<String, Object> loginParams) {
        String adjustEventToken = getAdjustEventToken("hz_login_success");
        if(TextUtils.isEmpty(adjustEventToken)){
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
        Adjust.trackEvent(adjustEvent);
        HZSDKLog.d("AdjustEvent trackEvent:" + "hz_login_success" + "," + adjustEventToken);
    }

    @Override
    protected void trackRewardVideoStart() {
        // Opening a reward video is counted without revenue. The finish event below carries
        // Track.EVENT_REWARD_VIDEO_REVENUE converted to USD.
        String adjustEventToken = getAdjustEventToken("hz_reward_video_open");
        if(TextUtils.isEmpty(adjustEventToken)){
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    protected void trackRewardVideoFinish() {
        String adjustEventToken = getAdjustEventToken("hz_reward_video_success");
        if(TextUtils.isEmpty(adjustEventToken)){
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
        adjustEvent.setRevenue(ExchangeRateUtil.exchangeRateUSD(Track.EVENT_REWARD_VIDEO_REVENUE), "USD");
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onPause() {
        // super runs first so the adapter's own handling is kept, and then Adjust is told that the
        // activity has paused.
        super.onPause();
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Adjust.onResume();
    }
}
