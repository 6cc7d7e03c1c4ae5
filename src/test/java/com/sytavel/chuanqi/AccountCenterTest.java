/*
 * Robolectric tests that drive the account center through page prompts and check the results. The
 * checks cover web view URLs, stored user data, started intents, analytics events and the requests
 * logged by the rule's SdkServer. Each test launches through the TestApp rule and usually signs up
 * first. The helpers send SDKOpenUserCenter straight to the game page, find the center by its
 * title and pop started activities. Because SDKOpenUserCenter toggles the center, openCenter only
 * works while the center is closed.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.sdk.view.webkit.SdkWebChromeClient;
import com.sytavel.sdkserver.SdkServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account center web view and its page commands, the float ball's native center, the VN ID form. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /**
     * Role JSON with every field the center needs; AccountTest shows that leaving out roleLevel
     * opens nothing.
     */
    static final String ROLE = "{\"gameRoleId\":1,\"serverId\":\"s1\",\"roleName\":\"r\",\"vipLevel\":0,\"roleLevel\":1}";

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void centerTogglesAndKeepsThemeLanguageAndPassword() throws Exception {
        app.launch();
        // Before login the URL still carries its query keys, with roleId=0 and an empty userName;
        // the next prompt closes that center again.
        String before = shadowOf(openCenter(app)).getLastLoadedUrl();   // before any login too
        assertTrue(before, before.contains("roleId=0") && before.contains("userName="));
        gamePrompt(app, "SDKOpenUserCenter", ROLE);
        String uid = app.signUp();

        WebView center = openCenter(app);
        String url = shadowOf(center).getLastLoadedUrl();
        assertTrue(url, url.contains("userCenter/user?") && url.contains("userId=" + uid) && url.contains("gameId=1001"));
        gamePrompt(app, "SDKOpenUserCenter", ROLE);
        // SDKOpenUserCenter toggles: with the center open, the same command removes it instead of
        // adding a second one.
        assertNull("a second call closes it", center(app));
        openCenter(app);
        app.click("btn_close");
        assertNull(center(app));
        center = openCenter(app);   // closed by its own button: the next call opens it again

        // getSdkVersion answers the prompt directly. Theme and language are checked both in memory
        // and in the saved defaults.
        assertEquals("20", app.prompt("getSdkVersion", ""));
        app.prompt("updateTheme", "dark");
        assertEquals("dark", HZData.getInstance().getUserInfo().theme);
        assertEquals("dark", UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_THEME, ""));
        app.prompt("updateLang", "zh_TW");
        assertEquals("zh_TW", HZData.getInstance().getUserInfo().lang);
        assertEquals("zh_TW", UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_LOCAL, ""));
        // updateLang also switches the activity's locale, here to country TW, and tells the game's
        // listener.
        assertEquals("TW", app.activity.getResources().getConfiguration().getLocales().get(0).getCountry());
        assertTrue(app.told.contains("onUpdateLanguage[zh_TW]"));

        String name = UserAccountUtil.getLastUserAccount(app.activity).getUserName();
        // Clearing the saved list first shows that changPassword rebuilds it from the last
        // account: one entry, same name, new password.
        UserAccountUtil.setUserAccountList(app.activity, null);
        app.prompt("changPassword", "newpass99");
        assertEquals("newpass99", UserAccountUtil.getLastUserAccount(app.activity).getPassWord());
        assertEquals(1, UserAccountUtil.getUserAccountList(app.activity).size());
        assertEquals(name, UserAccountUtil.getUserAccountList(app.activity).getAccounts().get(0).getUserName());
        assertEquals("newpass99", UserAccountUtil.getUserAccountList(app.activity).getAccounts().get(0).getPassWord());
        center.loadUrl("https://ads.example/offer");   // a page from elsewhere gets no answer
        // A null answer and an unchanged password show that commands from that page are ignored.
        assertNull(app.prompt("changPassword", "other77"));
        assertEquals("newpass99", UserAccountUtil.getLastUserAccount(app.activity).getPassWord());
        // Reloading the center's own URL restores the command channel for the close checks.
        center.loadUrl(url);

        // close and backGame each remove the center; it is reopened between them so each is
        // checked on its own.
        app.prompt("close", "");
        assertNull(center(app));
        openCenter(app);
        app.prompt("backGame", "");
        assertNull(center(app));
    }

    @Test
    public void centerOpensPagesLinksSharesTracksAndSwitches() {
        app.launch();
        app.signUp();
        WebView center = openCenter(app);

        // openWebView stacks a child page. Closing it with its own button calls the named func on
        // the center as a javascript: URL.
        app.prompt("openWebView", "{\"url\":\"https://sdk.platform.example/notice\",\"func\":\"noticeClosed\"}");
        WebView child = app.topWebView();
        assertEquals("https://sdk.platform.example/notice", shadowOf(child).getLastLoadedUrl());
        app.click("btn_close");
        assertEquals("javascript:noticeClosed()", shadowOf(center).getLastLoadedUrl());

        app.prompt("openUrl", "https://forum.example/chuanqi");
        // openUrl and systemShare show up as the next started activities. The first is a view
        // intent with the given data; the second is a chooser wrapping a send intent that carries
        // the text.
        assertEquals("https://forum.example/chuanqi", nextStarted(app).getDataString());
        app.prompt("systemShare", "come and play");
        Intent chooser = nextStarted(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come and play", send.getStringExtra(Intent.EXTRA_TEXT));

        app.prompt("createFeeLink", "{\"link\":\"https://game.example/invite?u=1\",\"domainUri\":\"https://chuanqi.page.link\","
                + "\"androidPackageName\":\"com.sytavel.chuanqi\",\"iosPackageName\":\"\"}");
        String js = shadowOf(center).getLastLoadedUrl();
        // Only the callback name and the domain part of the returned link are compared.
        assertTrue(js, js.startsWith("javascript:createFeeLinkCallBack('https://chuanqi.page.link/"));

        // Cleared so that the first logged event is the one this prompt sends.
        FirebaseAnalytics.clearLoggedEvents();
        app.prompt("analytics", "hz_task_invite");
        assertEquals("hz_task_invite", FirebaseAnalytics.getLoggedEvents().get(0).name());

        app.prompt("zfOrderNo", "100123");
        // zfOrderNo is only stored on the center's chrome client, so the field is read back from
        // it.
        assertEquals("100123", ((SdkWebChromeClient) shadowOf(center).getWebChromeClient()).zfOrderNo);

        // A rating task: the store page opens, and when the player comes back the page is told how long it took.
        app.prompt("giftTaskRate", "https://play.example/store/chuanqi");
        assertEquals("https://play.example/store/chuanqi", nextStarted(app).getDataString());
        // Taking the activity through leave, pause and stop and back to resume is what makes the
        // center get its giftRateTaskCheck call.
        app.controller.userLeaving().pause().stop();
        app.controller.restart().start().resume();
        js = shadowOf(center).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:giftRateTaskCheck('"));

        // switchAccount closes the center, clears the token and UID, and reloads the game page
        // from its start URL.
        app.prompt("switchAccount", "");
        assertNull(center(app));
        assertEquals("", HZData.getInstance().getTokenData());
        assertEquals("", SdkHelper.getUID());
        assertTrue(shadowOf(app.topWebView()).getLastLoadedUrl().startsWith(MainActivity.getGameUrl()));
    }

    @Test
    public void floatBallTapOpensNativeCenterWithItsFourButtons() {
        app.launch();
        app.signUp();
        // Shown twice on purpose: the second call must add no window.
        HZPlatform.getInstance().showFloatBall(10, 200);
        HZPlatform.getInstance().showFloatBall(10, 200);
        List<View> balls = new ArrayList<>();
        for (View window : TestApp.windows()) {
            if (window instanceof ImageView) {
                balls.add(window);
            }
        }
        assertEquals("one ball however often it is shown", 1, balls.size());

        // The tap opens the native center titled user_center. The service and private buttons each
        // open a web page that takes over the title. btn_close is clicked once per page and once
        // more for the center.
        balls.get(0).performClick();
        assertEquals(app.activity.getString(R.string.user_center), ((TextView) app.find("text_name")).getText().toString());
        app.click("service_btn");
        assertTrue(shadowOf(app.topWebView()).getLastLoadedUrl().startsWith("https://sdk.platform.example/privacy/index.html?lang="));
        assertEquals(app.activity.getString(R.string.service), ((TextView) app.find("text_name")).getText().toString());
        app.click("btn_close");
        app.click("private_btn");
        assertEquals(app.activity.getString(R.string.private_protocol), ((TextView) app.find("text_name")).getText().toString());
        app.click("btn_close");
        app.click("btn_close");
        assertNull("closed", app.findOrNull("switch_btn"));

        balls.get(0).performClick();
        app.click("switch_btn");
        assertEquals("", HZData.getInstance().getTokenData());
        assertEquals("", SdkHelper.getUID());
        assertTrue(shadowOf(app.topWebView()).getLastLoadedUrl().startsWith(MainActivity.getGameUrl()));
        // Logging out from the ball's center detaches the ball too.
        assertTrue("the ball goes with the logout", !balls.get(0).isAttachedToWindow());
    }

    @Test
    public void vietnamIdFormChecksThroughCenter() {
        app.launch();
        String uid = app.signUp();
        openCenter(app);
        String form = "{\"fullname\":\"Nguyen Van A\",\"birthday\":\"1990-01-02\",\"province\":\"Ha Noi\",\"country\":\"VN\","
                + "\"address\":\"1 Pho Hue\",\"gender\":\"1\",\"peopleId\":\"001090000001\",\"peopleId_place_get\":\"Ha Noi\","
                + "\"peopleId_date_get\":\"2015-05-05\"}";

        // The server's id-card status decides the answer. Status 2 is refused with a toast and the
        // form stays; status 0 is accepted and closes the center.
        app.server.setIdCardStatus(2);
        app.prompt("checkVNIDCard", form);
        app.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Xác thực"));
        assertNotNull("a refused id keeps the form open", center(app));
        assertEquals("", HZData.getInstance().getUserInfo().pi);

        app.prompt("checkVNIDCard", "{\"fullname\":\"\"}");   // incomplete: nothing is sent
        // Still one gzone/idcard request, the refused one, so the incomplete form was stopped
        // before sending.
        assertEquals(1, app.server.requests().stream().filter(r -> r.path.equals("gzone/idcard")).count());

        app.server.setIdCardStatus(0);
        app.prompt("checkVNIDCard", form);
        app.waitUntil(() -> center(app) == null);
        // The accepted request carries the form fields plus user_id, and the stored pi then starts
        // with pi- followed by that uid.
        SdkServer.Request sent = app.server.last("gzone/idcard");
        assertEquals("Nguyen Van A", sent.param("fullname"));
        assertEquals("001090000001", sent.param("peopleId"));
        assertEquals("2015-05-05", sent.param("peopleId_date_get"));
        assertEquals(uid, sent.param("user_id"));
        assertTrue(HZData.getInstance().getUserInfo().pi.startsWith("pi-" + uid));
    }

    // ---- helpers ----

    /** The page's SDKOpenUserCenter, sent to the game page's client even when an SDK window is on top. */
    static void gamePrompt(TestApp app, String cmd, String json) {
        // Calls onJsPrompt on the game page's chrome client directly, with a no-op result. It then
        // idles the main looper so the center has opened or closed before the caller looks.
        WebView game = app.activity.findViewById(R.id.game_web_view);
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(game).getWebChromeClient().onJsPrompt(game, game.getUrl(), cmd, json, result);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static WebView openCenter(TestApp app) {
        gamePrompt(app, "SDKOpenUserCenter", ROLE);
        WebView center = center(app);
        assertNotNull("account center open", center);
        return center;
    }

    /** The open account center's web view (a window titled user_center holding a WebView), or null. */
    static WebView center(TestApp app) {
        String title = app.activity.getString(R.string.user_center);
        // A window counts only when it holds a WebView and its text_name reads user_center. Pages
        // opened from the native center carry other titles, and the native center itself has no
        // WebView, so neither is taken.
        for (View window : TestApp.windows()) {
            List<View> webViews = new ArrayList<>();
            TestApp.collect(window, WebView.class, webViews);
            TextView name = window.findViewById(app.idOf("text_name"));
            if (!webViews.isEmpty() && name != null && title.contentEquals(name.getText())) {
                return (WebView) webViews.get(0);
            }
        }
        return null;
    }

    static Intent nextStarted(TestApp app) {
        // Pops the next started activity from the shadow, so each call uses up one intent, in
        // start order.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

}
