/*
 * Checks analytics and attribution. take() reads the events that AppsFlyer, Firebase, Huawei
 * analytics and Adjust recorded, as one string in that order, then clears them, so each assertion
 * covers only events since the previous take(). The first test drives launch, sign-up and direct
 * HZTrack calls. The others feed an install referrer, a launch link or a CPS admin id and check
 * which recommend value reaches the user info, the saved settings and the login request. The last
 * test also checks how createFeeLink answers the user center page.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

/** Tracking to each module, and attribution (referrer, dynamic link, CPS, links). */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @Rule
    public TestApp app = new TestApp();

    /**
     * For each module the expected strings list the event names. For Adjust they list each event
     * token, followed by its revenue when it has one.
     */
    @Test
    public void eachTrackingCallReachesEachModule() {
        app.launch();
        // The Adjust and AppsFlyer libraries were started with the app's test keys, and Adjust is
        // in the resumed state.
        assertEquals("testadjusttoken", Adjust.getStartedConfig().getAppToken());
        assertTrue(Adjust.isResumed());
        assertEquals("test-appsflyer-dev-key", AppsFlyerLib.getStartedDevKey());
        String install = "hz_install_day_3, hz_install_day_7, hz_install_day_14";
        // Launch alone records the install-day events and load_index_html on Firebase and HMS, and
        // nothing on AppsFlyer or Adjust.
        assertEquals("AF[] FB[" + install + ", load_index_html] HMS[" + install + ", load_index_html] ADJ[]", take());

        app.signUp();
        String login = take();
        // A regex, since login records other events around hz_login_success. The actual string is
        // the failure message.
        assertTrue(login, login.matches("AF\\[af_login] FB\\[.*hz_login_success.*] HMS\\[.*hz_login_success.*] ADJ\\[.*lgn0s1.*]"));

        PaymentSuccess payment = new PaymentSuccess();
        payment.setProductId("gems.60");
        payment.setAmount(70);
        String days = "hz_purchase_day_3, hz_purchase_day_7, hz_purchase_day_14";
        HZTrack.getInstance().trackPurchase(payment);
        // For an amount of 70, each Adjust purchase event carries revenue 10.0, as the tracking
        // code computes it.
        assertEquals("AF[af_purchase] FB[hz_gfzf_success_7, hz_pay_total_success, hz_pay_total_success_7, " + days
                + "] HMS[hz_gfzf_success, $CompletePurchase, $CompletePurchase_7, hz_pay_total_success, "
                + "hz_pay_total_success_7, " + days + "] ADJ[gfz0s2 10.0, pts0s4 10.0, pts7s5 10.0]", take());
        // Another purchase uses the qzf events in place of gfzf, with the same total and day
        // events.
        HZTrack.getInstance().trackOtherPurchase(payment);
        assertEquals("AF[hz_qzf_success] FB[hz_qzf_success, hz_qzf_success_7, hz_pay_total_success, hz_pay_total_success_7, "
                + days + "] HMS[hz_qzf_success, hz_qzf_success_7, hz_pay_total_success, hz_pay_total_success_7, "
                + days + "] ADJ[qzf0s3 10.0, pts0s4 10.0, pts7s5 10.0]", take());

        HZTrack.getInstance().trackRewardVideoStart();
        HZTrack.getInstance().trackRewardVideoFinish();
        // The expected revenue is written as the same float-to-double expression, so its text
        // matches digit for digit.
        assertEquals("AF[] FB[hz_reward_video_open, hz_reward_video_success] HMS[hz_reward_video_open, "
                + "hz_reward_video_success] ADJ[rvo0s6, rvs0s7 " + (0.6f / 7.0) + "]", take());

        HZTrack.getInstance().trackEvent("hz_pay_start");
        HZTrack.getInstance().trackEvent("hz_pay_start_value");
        HZTrack.getInstance().trackEvent("hz_pay_success_30");
        HZTrack.getInstance().trackEvent("level_up");
        String named = "hz_pay_start, hz_pay_start_value, hz_pay_success_30, level_up";
        // Of these named events only hz_pay_success_30 reaches AppsFlyer, and it carries Adjust
        // revenue 30 / 7.0. The two hz_pay_start events get Adjust tokens without revenue, and
        // level_up reaches only Firebase and HMS.
        assertEquals("AF[hz_pay_success_30] FB[" + named + "] HMS[" + named + "] ADJ[pst0s8, psv0s9 "
                + (30 / 7.0) + "]", take());
    }

    @Test
    public void installReferrerGivesTheOriginAndTheRecommendThatLoginSends() {
        // Set before launch, where the referrer is read. hzorigin is sent as the device origin,
        // and hzrecommend is Base64 that must decode to 10086.
        InstallReferrerClient.setReferrer("utm_source=ads&hzorigin=fb_ads&hzrecommend=" + base64("10086"));
        app.launch();
        // launch() waits for device registration, so the device request with the origin is already
        // recorded.
        assertEquals("fb_ads", app.server.last("device").param("origin"));
        app.waitUntil(() -> "10086".equals(recommend()));
        assertEquals("10086", UserDefaultsUtil.getInstance().getString("sytavel_sdk_recommend", ""));
        app.signUp();
        assertEquals("10086", app.server.last("login").param("recommend"));
    }

    @Test
    public void dynamicLinkOfTheLaunchGivesTheRecommend() {
        // The recommend can also arrive Base64-encoded in the query of the link that opens the
        // app.
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://chuanqi.page.link/i?recommend=" + base64("777"))));
        app.waitUntil(() -> "777".equals(recommend()));
    }

    @Test
    public void cpsAdminIdIsTheRecommendAndTheAccountCenterCreatesShortLinks() {
        // Set before launch, the CPS admin id takes the place of the referrer's recommend.
        HZPlatform.getInstance().getDevelopInfo().put("CPS_AdminID", "cps42");
        InstallReferrerClient.setReferrer("hzrecommend=" + base64("10086"));
        app.launch();
        assertEquals("cps42", HZPlatform.getCpsAdminId());
        // A fixed wait rather than waitUntil, because the value must still be cps42 after the
        // referrer has had time to be read.
        app.waitFor(200);
        assertEquals("cps42", recommend());

        app.prompt("SDKOpenUserCenter", "{\"gameRoleId\":1,\"serverId\":\"s1\",\"roleName\":\"r\",\"vipLevel\":0,\"roleLevel\":1}");
        WebView center = app.topWebView();
        String link = "{\"link\":\"https://game.example/invite?recommend=NDI=\",\"androidPackageName\":\"com.sytavel.chuanqi\","
                + "\"iosPackageName\":\"\",\"domainUri\":";
        // With a scheme in domainUri, the page gets a short link on that domain ending in ten hex
        // characters.
        app.prompt("createFeeLink", link + "\"https://chuanqi.page.link\"}");
        String answer = shadowOf(center).getLastLoadedUrl();
        assertTrue(answer, answer.matches("javascript:createFeeLinkCallBack\\('https://chuanqi\\.page\\.link/[0-9a-f]{10}'\\)"));
        // Without a scheme, the callback gets an empty string.
        app.prompt("createFeeLink", link + "\"chuanqi.page.link\"}");
        assertEquals("javascript:createFeeLinkCallBack('')", shadowOf(center).getLastLoadedUrl());
    }

    private static String recommend() {
        return HZData.getInstance().getUserInfo().recommend;
    }

    private static String base64(String text) {
        // NO_WRAP keeps out line breaks, so the encoded text can go into a referrer or URL query
        // as it is.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** The events each module recorded since the last call, then forgets them. */
    private String take() {
        // List's toString gives [a, b], so an empty module shows as AF[] and the like.
        String recorded = "AF" + AppsFlyerLib.getRecordedEvents().stream().map(e -> e.name).collect(Collectors.toList())
                + " FB" + FirebaseAnalytics.getLoggedEvents().stream().map(e -> e.name()).collect(Collectors.toList())
                + " HMS" + HiAnalyticsInstance.getRecordedEvents().stream().map(e -> e.name).collect(Collectors.toList())
                + " ADJ" + Adjust.getRecordedEvents().stream().map(TrackTest::adjust).collect(Collectors.toList());
        // Cleared so that the next call sees only newer events.
        clearRecorders();
        return recorded;
    }

    private static void clearRecorders() {
        FirebaseAnalytics.clearLoggedEvents();
        HiAnalyticsInstance.clearRecorded();
        AppsFlyerLib.clearRecorded();
        Adjust.clearRecorded();
    }

    private static String adjust(AdjustEvent e) {
        // Revenue is appended only when the event has it, giving e.g. "pst0s8" and "psv0s9 4.28…".
        return e.getEventToken() + (e.getRevenue() == null ? "" : " " + e.getRevenue());
    }
}
