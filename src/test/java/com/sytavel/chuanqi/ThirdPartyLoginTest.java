/*
 * Checks third-party sign-in (openlogin) and account binding (bindopen) for each row of the
 * providers table. The test plays the page's prompts, clicks the provider buttons and answers the
 * screens started for result through Robolectric. Each provider is first answered with a cancel or
 * failure, which must show the row's toast, send no request and leave no started screen behind. It
 * is then answered with the provider's account, and the request must carry the account type's
 * ordinal and the expected token. Play Games is answered through PlayGames.deliverSignInResult
 * instead.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.PlayGames;
import com.huawei.hms.support.account.AccountAuthManager;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.UserAccount.UserAccountType;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.HuaweiController;
import com.sytavel.sdk.controller.login.PGSController;
import com.sytavel.sdk.view.WheelLoading;
import com.sytavel.sdkserver.SdkServer;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.vk.api.sdk.VK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Third-party login (openlogin) and binding (bindopen) with each provider, and their cancels. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * A new TestApp for each test starts the server and afterwards puts static state back, so
     * every test begins logged out.
     */
    @Rule
    public TestApp app = new TestApp();

    /** Button, account type, sign-in request code, the account the provider answers, token sent, cancel toast. */
    private final Object[][] providers = {
            {"google_btn", UserAccountType.GOOGLE, GoogleController.GOOGLE_RC_SIGN_IN,
                    new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g-17").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gina"),
                    "g-17", R.string.faild_login},
            {"fb_btn", UserAccountType.FACEBOOK, LoginManager.REQUEST_CODE,
                    new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-1")
                            .putExtra(LoginManager.EXTRA_NAME, "Finn").putExtra(LoginManager.EXTRA_TOKEN_FOR_BUSINESS, "biz-1"),
                    "biz-1", R.string.cancel_login},
            {"tw_btn", UserAccountType.TWITTER, TwitterAuthClient.REQUEST_CODE,
                    new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token").putExtra(TwitterAuthClient.EXTRA_USER_ID, 4242L)
                            .putExtra(TwitterAuthClient.EXTRA_NAME, "Tess"),
                    "4242", R.string.faild_login},
            {"huawei_btn", UserAccountType.HUAWEI, HuaweiController.HUAWEI_RC_SIGN_IN,
                    new Intent().putExtra(AccountAuthManager.EXTRA_OPEN_ID, "hw-open-1").putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, "Hua"),
                    "hw-open-1", R.string.faild_login},
            {"vk_btn", UserAccountType.VK, VK.REQUEST_CODE,
                    new Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-token").putExtra(VK.EXTRA_USER_ID, 77).putExtra(VK.EXTRA_EMAIL, "v@vk.example"),
                    "VK_77", null},
    };

    /**
     * The test starts without signing up, so each successful provider login changes the uid. The
     * loop compares against the uid taken just before each click to know that login has finished.
     */
    @Test
    public void eachProviderCancelsThenLogsIn() {
        app.launch();
        // Failures leave the view usable.
        refused("fb_btn", LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-2"), R.string.network_fail);
        // For each row, a cancel must show p[5], and VK's null means no toast at all. An OK answer
        // must then log in with p[4] as the token. For Facebook that is the business token biz-1,
        // not the access token. For Twitter it is the long user id as text, and for VK it is the
        // user id 77 as VK_77.
        for (Object[] p : providers) {
            refused((String) p[0], (int) p[2], Activity.RESULT_CANCELED, null, (Integer) p[5]);
            // Read before the click, because the uid only changes once the answer is handled.
            String before = SdkHelper.getUID();
            app.click((String) p[0]);
            answer((int) p[2], Activity.RESULT_OK, (Intent) p[3]);
            app.waitUntil(() -> !SdkHelper.getUID().equals(before));
            assertSent(app.server.last("openlogin"), (UserAccountType) p[1], (String) p[4]);
        }

        // VK answering OK but with an error extra counts as a failed login, not a cancel.
        refused("vk_btn", VK.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(VK.EXTRA_ERROR, "denied"), R.string.faild_login);

        // Play Games signs in through its own client: cancelled, nothing happens; signed in, it logs in.
        app.prompt("SDKLogin", "");
        // Play Games starts its screen with RC_SIGN_IN, but its result comes through
        // deliverSignInResult rather than receiveResult.
        app.click("pgs_btn");
        assertEquals(PlayGames.RC_SIGN_IN, shadowOf(app.activity).getNextStartedActivityForResult().requestCode);
        // Cleared so that the cancel check sees only toasts raised by this cancel.
        ShadowToast.reset();
        PlayGames.deliverSignInResult(Activity.RESULT_CANCELED, null);
        app.waitFor(100);
        assertCancelled(null);
        List<String> told = new ArrayList<>(); // the caller hears of the cancel
        // Calling the controller directly with a listener shows that a cancel which the view keeps
        // silent is still reported to the caller, as exactly one onFaild.
        PGSController.getInstance().login(app.activity, IdCardTest.told(told));
        PlayGames.deliverSignInResult(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onFaild"), told);
        String before = SdkHelper.getUID();
        app.click("pgs_btn");
        PlayGames.deliverSignInResult(Activity.RESULT_OK, new Intent()
                .putExtra(PlayGames.EXTRA_PLAYER_ID, "pgs-9").putExtra(PlayGames.EXTRA_DISPLAY_NAME, "Pat"));
        app.waitUntil(() -> !SdkHelper.getUID().equals(before));
        assertSent(app.server.last("openlogin"), UserAccountType.GOOGLE_PLAY_GAME, "pgs-9");
        // The signed-in player id is also kept in the user info.
        assertEquals("pgs-9", HZData.getInstance().getUserInfo().googlePlayerId);
    }

    /**
     * Unlike login, each bindopen must carry the token of the signed-up account. A successful bind
     * ends with the center page told to refresh.
     */
    @Test
    public void accountCenterBindsEachProviderToTheLoggedInAccount() {
        app.launch();
        app.signUp();
        String token = HZData.getInstance().getTokenData();
        // Opens the user center, whose web view becomes the top one, so the later prompts go to
        // its client.
        app.prompt("SDKOpenUserCenter", "{\"gameRoleId\":1,\"serverId\":\"s1\",\"roleName\":\"r\",\"vipLevel\":0,\"roleLevel\":1}");
        WebView center = app.topWebView();
        for (Object[] p : providers) {
            // bindOpen takes the account type's ordinal as text, the same value assertSent expects
            // in the type parameter.
            String type = String.valueOf(((UserAccountType) p[1]).ordinal());
            int binds = count("bindopen");
            // The prompt answers success at once; the provider's screen is answered afterwards.
            assertEquals("success", app.prompt("bindOpen", type));
            answer((int) p[2], Activity.RESULT_CANCELED, null);
            assertCancelled((Integer) p[5]);
            // A cancelled bind sends nothing to the server.
            assertEquals(binds, count("bindopen"));

            // Once a javascript: URL is the last load, TestApp.prompt passes the page it
            // remembered instead. The next prompt is therefore made while a script call into the
            // page is the web view's URL.
            center.loadUrl("javascript:void(0)");
            app.prompt("bindOpen", type);
            answer((int) p[2], Activity.RESULT_OK, (Intent) p[3]);
            app.waitUntil(() -> count("bindopen") == binds + 1);
            SdkServer.Request bind = app.server.last("bindopen");
            assertSent(bind, (UserAccountType) p[1], (String) p[4]);
            assertEquals(token, bind.token);
            // The refresh is loaded asynchronously after the bind answer, so the test waits for it
            // before checking the loading wheel.
            app.waitUntil(() -> "javascript:refresh()".equals(shadowOf(center).getLastLoadedUrl()));
            assertFalse(WheelLoading.isShow);
        }
    }

    /** Signing in with the button is cancelled or fails: no login, and the view stays usable. */
    private void refused(String button, int requestCode, int resultCode, Intent data, Integer toast) {
        // Taken before the attempt, so that any openlogin this attempt sends would raise the
        // count.
        int logins = count("openlogin");
        app.prompt("SDKLogin", "");
        app.click(button);
        answer(requestCode, resultCode, data);
        assertCancelled(toast);
        assertEquals(logins, count("openlogin"));
        // The button is still found, so the login view stays open and usable after the refusal.
        assertNotNull(app.findOrNull(button));
    }

    /** The provider's screen was started for this request code; the user answers it. */
    private void answer(int requestCode, int resultCode, Intent data) {
        // Each call takes the next started screen, so every answer consumes one. This lets
        // assertCancelled's null check prove that nothing else was started.
        IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Reset before the answer, so the latest toast can only come from handling this answer.
        ShadowToast.reset();
        shadowOf(app.activity).receiveResult(started.intent, resultCode, data);
        // Moves the looper clock and real time on 50 ms, so work posted by the result handler
        // runs.
        app.waitFor(50);
    }

    private void assertCancelled(Integer toast) {
        // With the toasts reset in answer(), a null toast means that none was shown.
        assertEquals(toast == null ? null : app.activity.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(WheelLoading.isShow);
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
    }

    private static void assertSent(SdkServer.Request request, UserAccountType type, String token) {
        // The type goes to the server as the enum ordinal, e.g. "3" for the fourth constant.
        assertEquals(String.valueOf(type.ordinal()), request.param("type"));
        assertEquals(token, request.param("token"));
    }

    private int count(String path) {
        // Counts every request to that path since the server started, so callers compare counts
        // taken before and after.
        return (int) app.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }
}
