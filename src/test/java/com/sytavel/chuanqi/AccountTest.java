/*
 * Robolectric tests of the login and registration views, auto-login and the float ball, run
 * against the TestApp rule's SdkServer. Each test sends SDKLogin through a page prompt, works the
 * views by id name and waits for network results with waitUntil. It then checks the UID, the game
 * page's last javascript: URL, toasts, failure codes from app.fails(), analytics events and the
 * server's request log. Network failure is staged by pointing the http.proxyPort property at a
 * dead port or a 503 server, then restoring it with useAsProxy.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Login, registration, auto-login, switching account, float ball. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void loginOpensTheViewForThePlayerAndTellsThePage() throws Exception {
        app.launch();
        app.prompt("SDKLogin", "");
        assertNotNull(app.findOrNull("private_checkBox")); // first run: register view
        app.click("private_checkBox");
        app.click("btn_register");
        // Registration shows a dialog; button2 on it continues to the login that sets the UID.
        app.waitUntil(() -> app.findOrNull("button2") != null);
        app.click("button2");
        app.waitUntil(() -> !SdkHelper.getUID().isEmpty());
        String uid = SdkHelper.getUID();
        assertEquals(uid, HZData.getInstance().getUserInfo().userId);
        // Login success reaches the page as a javascript: URL carrying the new uid.
        assertEquals("javascript:loginSuccess('" + uid + "')", pageUrl());
        assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());

        app.prompt("SDKLogin", ""); // saved account: login view, filled in
        assertEquals(lastName(), text("et_username"));
        // Mistake: the server is down (answers 503): network failure, the login view stays.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets a 503 with no body. Pointing the proxy port at this server makes the
        // login fail with code -2 and the network_fail toast.
        down.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        down.start();
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        app.click("btn_login");
        app.waitUntil(() -> app.fails().contains(-2));
        // useAsProxy puts the port property back so later steps reach the rule's server again.
        down.stop(0);
        app.server.useAsProxy();
        assertEquals(str(R.string.network_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(app.findOrNull("btn_forget"));

        app.restart();
        app.prompt("SDKLogin", ""); // last account: auto-login countdown ("enter now" skips it)
        assertEquals(lastName(), text("sytavel_tv_account_name"));
        app.click("btn_login");
        // The countdown view logs in by itself, so the test waits for any javascript: URL before
        // comparing it.
        app.waitUntil(() -> pageUrl().startsWith("javascript:"));
        assertEquals("javascript:loginSuccess('" + uid + "')", pageUrl());
    }

    @Test
    public void switchAccountFromTheAccountCenterLogsOutAndBackIn() throws Exception {
        app.launch();
        String uid = app.signUp();
        WebView game = app.activity.findViewById(R.id.game_web_view);
        // Mistake: the page leaves out roleLevel; nothing opens.
        app.prompt("SDKOpenUserCenter", "{\"gameRoleId\":7,\"serverId\":\"s1\",\"roleName\":\"Hero\",\"vipLevel\":0}");
        // The game page is still top-most, so no center web view was added.
        assertEquals(game, app.topWebView());
        app.prompt("SDKOpenUserCenter", "{\"gameRoleId\":7,\"serverId\":\"s1\",\"roleName\":\"Hero\",\"vipLevel\":0,\"roleLevel\":3}");
        String center = shadowOf(app.topWebView()).getLastLoadedUrl();
        assertTrue(center, center.contains("/hzsdk/userCenter/user?") && center.contains("userId=" + uid));

        app.prompt("switchAccount", ""); // the account center page
        assertEquals(game, app.topWebView());
        assertEquals("", SdkHelper.getUID());
        assertEquals("", HZData.getInstance().getTokenData());
        assertTrue(pageUrl(), pageUrl().startsWith(MainActivity.getGameUrl())); // game restarts

        // The saved account fills the login view, so btn_login alone brings back the same uid.
        app.prompt("SDKLogin", "");
        app.click("btn_login");
        app.waitUntil(() -> uid.equals(SdkHelper.getUID()));
        assertEquals("javascript:loginSuccess('" + uid + "')", pageUrl());
    }

    @Test
    public void registerTypedAccountThenItLogsIn() throws Exception {
        app.launch();
        app.prompt("SDKLogin", "");
        assertFalse(text("et_username").isEmpty()); // a generated account is offered
        app.type("et_username", "hero2024");
        app.type("et_password", "secret99");
        app.click("btn_register"); // mistake: agreement not ticked
        assertEquals(str(R.string.agree_protocol), ShadowToast.getTextOfLatestToast());
        // No register request reaches the server while the agreement is unticked.
        assertNull(app.server.last("register"));

        app.click("private_checkBox");
        app.click("btn_register");
        app.waitUntil(() -> app.findOrNull("button2") != null);
        app.click("button2");
        app.waitUntil(() -> !SdkHelper.getUID().isEmpty());
        // The server sees the typed name and password, the new name becomes the last saved
        // account, and the register view is gone.
        assertEquals("hero2024", app.server.last("register").param("username"));
        assertEquals("secret99", app.server.last("login").param("password"));
        assertEquals("hero2024", lastName());
        assertNull(app.findOrNull("btn_register"));
    }

    @Test
    public void registerRefusesBadNamesLocallyAndATakenNameFromTheServer() throws Exception {
        app.launch();
        app.signUp();
        String taken = lastName();
        FirebaseAnalytics.clearLoggedEvents();
        app.prompt("SDKLogin", "");
        app.click("btn_register"); // login view -> register view
        app.click("private_checkBox");
        // Each pair is an input and the toast it must raise: a 3-letter name, a 21-letter name,
        // one with a space, and an empty one. None of them may reach the server.
        String[][] refused = {
                {"abc", str(R.string.username_check_tip1)},
                {"abcdefghijklmnopqrstu", str(R.string.username_check_tip2)},
                {"bad name", str(R.string.username_check_tip3)},
                {"", str(R.string.length_empty)}};
        for (String[] c : refused) {
            app.type("et_username", c[0]);
            app.click("btn_register");
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // The only register request so far is the one from signUp.
        assertEquals(1, count("register"));

        app.type("et_username", taken);
        app.click("btn_register");
        // The taken name reaches the server and fails with -201. The server's message becomes the
        // toast, hz_regis_fail is tracked, no further login is sent and the register view stays.
        app.waitUntil(() -> app.fails().contains(-201));
        assertEquals("Username already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(tracked("hz_regis_fail"));
        assertEquals(1, count("login"));
        assertNotNull(app.findOrNull("private_checkBox"));
    }

    @Test
    public void passwordLoginPicksASavedAccount() throws Exception {
        app.launch();
        String uid1 = app.signUp();
        String first = lastName();
        FirebaseAnalytics.clearLoggedEvents();
        app.prompt("SDKLogin", "");
        app.click("btn_aclist");
        assertEquals(View.VISIBLE, app.find("account_list").getVisibility());
        ViewGroup list = app.find("ll_account_list");
        // The last row of the saved-account list is the add-account entry, which leads to the
        // register view.
        list.getChildAt(list.getChildCount() - 1).performClick(); // add another account
        app.click("private_checkBox");
        app.click("btn_register");
        app.waitUntil(() -> app.findOrNull("button2") != null);
        app.click("button2");
        // Waits until the UID differs from the first account's, meaning the second account is
        // logged in.
        app.waitUntil(() -> !uid1.equals(SdkHelper.getUID()));

        app.prompt("SDKLogin", "");
        assertEquals(lastName(), text("et_username")); // newest first
        app.click("btn_aclist");
        // Picking hides the list and fills in the password saved for that account, which is kept
        // to restore it later.
        pick(first);
        assertEquals(View.INVISIBLE, app.find("account_list").getVisibility());
        String password = text("et_password");
        app.type("et_password", "wrong-pass"); // mistake: wrong password
        app.click("btn_login");
        // A wrong password gives -3, a toast and hz_login_fail, and leaves the login view open.
        app.waitUntil(() -> app.fails().contains(-3));
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertTrue(tracked("hz_login_fail"));
        assertNotNull(app.findOrNull("btn_forget"));
        System.setProperty("http.proxyPort", "1"); // mistake: offline, a new game id's device can't register
        HZPlatform.getInstance().changeGameId(1002, 1);
        app.click("btn_login");
        app.waitUntil(() -> app.fails().contains(-2));
        app.server.useAsProxy();
        // Game id 1002 only forces that registration; 1001 is restored once the proxy is back.
        HZPlatform.getInstance().changeGameId(1001, 1);

        // Typing the saved password back logs in the first account and closes the view.
        app.type("et_password", password);
        app.click("btn_login");
        app.waitUntil(() -> uid1.equals(SdkHelper.getUID()));
        assertEquals(first, app.server.last("login").param("username"));
        assertNull(app.findOrNull("btn_forget"));
    }

    @Test
    public void loginViewChecksFieldsShowsPasswordAndOpensHelpPages() throws Exception {
        app.launch();
        app.signUp();
        app.prompt("SDKLogin", "");
        // A single space counts as empty: the length_empty toast appears and no extra login
        // request is sent.
        app.type("et_username", " ");
        app.click("btn_login");
        assertEquals(str(R.string.length_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("login"));

        EditText password = app.find("et_password");
        // Each click of btn_show toggles the field between plain text and the password
        // transformation.
        app.click("btn_show");
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        app.click("btn_show");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        app.click("btn_forget");
        String forgot = shadowOf(app.topWebView()).getLastLoadedUrl();
        // The forgot page URL carries the language and the gameId query values.
        assertTrue(forgot, forgot.contains("/hzsdk/userCenter/user/forgot?lang=") && forgot.contains("&gameId=1001&"));
        app.click("btn_close"); // closes the web view
        app.click("btn_register");
        // From the register view, the agreement text opens the privacy page in a window titled
        // private_protocol.
        app.click("privateText");
        String privacy = shadowOf(app.topWebView()).getLastLoadedUrl();
        assertTrue(privacy, privacy.contains("/privacy/index.html?lang="));
        assertEquals(str(R.string.private_protocol), text("text_name"));
    }

    @Test
    public void autoLoginAfterCountdownSwitchAndRefusedAccount() throws Exception {
        app.launch();
        String uid = app.signUp();
        String name = lastName();
        app.restart();
        app.prompt("SDKLogin", "");
        // The countdown starts at 3 s. The elapsed time must be at least 2900 ms, just under three
        // seconds to allow for timing.
        long shown = System.currentTimeMillis();
        assertEquals(name, text("sytavel_tv_account_name"));
        assertEquals(str(R.string.enterNow) + "(3s)", text("btn_login"));
        app.waitUntil(() -> pageUrl().startsWith("javascript:"));
        assertTrue(System.currentTimeMillis() - shown >= 2900);
        assertEquals("javascript:loginSuccess('" + uid + "')", pageUrl());
        assertEquals(name, app.server.last("login").param("username"));
        // Auto-login also closes the countdown view.
        assertNull(app.findOrNull("btn_switch"));

        app.restart();
        app.prompt("SDKLogin", "");
        // btn_switch leaves the countdown for the login view without logging in.
        app.click("btn_switch");
        assertNull(app.findOrNull("btn_switch"));
        assertNotNull(app.findOrNull("btn_forget")); // login view

        // Mistake: the saved password no longer matches; "enter now" is refused, login view opens.
        app.restart();
        // The account is stored with the old password, so "enter now" tries exactly that one.
        UserAccountUtil.setLastUserAccount(app.activity, new UserAccount(UserAccount.UserAccountType.SYTAVEL, name, "old-pass", name, ""));
        app.prompt("SDKLogin", "");
        app.click("btn_login");
        app.waitUntil(() -> app.findOrNull("btn_forget") != null);
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        // A refused auto-login ends the countdown view as well.
        assertNull(app.findOrNull("btn_switch"));
    }

    @Test
    public void floatBallOnlyWhenLoggedInAndLogoutHidesIt() throws Exception {
        app.launch();
        HZPlatform sdk = HZPlatform.getInstance();
        sdk.showFloatBall(10, 20); // mistake: before login
        // -301 is the failure recorded for showing the ball without a login; no window is added.
        assertEquals(Arrays.asList(-301), app.fails());
        assertEquals(0, balls().size());

        app.signUp();
        sdk.showFloatBall(10, 20);
        sdk.showFloatBall(10, 20);
        assertEquals(1, balls().size());
        // The given x and y land unchanged in the window's layout params.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) balls().get(0).getLayoutParams();
        assertEquals(10, at.x);
        assertEquals(20, at.y);
        sdk.hideFloatBall();
        assertEquals(0, balls().size());

        // The no-argument show also needs a login. Logout removes the ball and clears the token
        // and userId, and a show after it fails again with -301.
        sdk.showFloatBall();
        sdk.logout();
        assertEquals(0, balls().size());
        assertEquals("", HZData.getInstance().getTokenData());
        assertEquals("", HZData.getInstance().getUserInfo().userId);
        sdk.showFloatBall();
        assertEquals(Arrays.asList(-301, -301), app.fails());

        app.prompt("SDKLogin", ""); // switch: log in again
        app.click("btn_login");
        app.waitUntil(() -> !HZData.getInstance().getUserInfo().userId.isEmpty());
        sdk.showFloatBall();
        assertEquals(1, balls().size());
    }

    private static boolean tracked(String event) {
        // True when any logged analytics event has this name.
        return FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name().equals(event));
    }

    /**
     * Clicks the saved-account row whose name label matches, and fails the test when no row does.
     */
    private void pick(String name) {
        ViewGroup list = app.find("ll_account_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(app.idOf("sytavel_tv_account_name"));
            if (label != null && label.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no saved account " + name);
    }

    /**
     * Float balls are the root windows that are ImageViews.
     */
    private static List<View> balls() {
        return TestApp.windows().stream().filter(v -> v instanceof ImageView).collect(Collectors.toList());
    }

    /**
     * The last URL loaded into the game page, which is where the SDK's javascript: callbacks land.
     */
    private String pageUrl() {
        return shadowOf((WebView) app.activity.findViewById(R.id.game_web_view)).getLastLoadedUrl();
    }

    private String lastName() {
        return UserAccountUtil.getLastUserAccount(app.activity).getUserName();
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String str(int id) {
        return app.activity.getString(id);
    }

    /**
     * The number of requests the rule's server has logged for this path.
     */
    private long count(String path) {
        return app.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }
}
