/*
 * Launches the app once with a username and password already written to a shared preferences file,
 * then checks startup end to end: the game id, which concrete plugin object each platform facade
 * holds, the device registration sent to the test server, the game URL loaded into the web view
 * and the loading text driven by page progress. A restart then shows that the account list and the
 * device id persist without a second registration. The plugin helper reads each facade's plugin by
 * reflection, and the count helper tallies recorded server requests by path.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytavel.ads.StubAdsPlugin;
import com.sytavel.googlesdk.GooglePay;
import com.sytavel.googlesdk.GoogleReview;
import com.sytavel.googlesdk.GoogleUser;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZIDCard;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZPush;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.HZUser;
import com.sytavel.sdk.SDKAnalytics;
import com.sytavel.sdk.SDKIDCard;
import com.sytavel.sdk.SDKShare;
import com.sytavel.track.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void startsWithPluginsRegistersDeviceAndLoadsGame() throws Exception {
        // An account saved by an old version is taken over once.
        RuntimeEnvironment.getApplication().getSharedPreferences("SytaVelSDKSPUserDefaults", Context.MODE_PRIVATE).edit()
                .putString(HZData.HZ_USER_DEFAULTS_KEY_USERNAME, "old01").putString(HZData.HZ_USER_DEFAULTS_KEY_PASSWORD, "oldpw1").commit();
        // The preferences are written with commit, which is synchronous, so they are on disk
        // before launch; a list size of one shows that they became exactly one stored account.
        MainActivity activity = app.launch();
        assertEquals(1, UserAccountUtil.getUserAccountList(activity).size());

        assertEquals(1001, HZPlatform.getInstance().getGameID());
        assertTrue(plugin(HZUser.getInstance()) instanceof GoogleUser);
        assertTrue(plugin(HZPay.getInstance()) instanceof GooglePay);
        assertTrue(plugin(HZReview.getInstance()) instanceof GoogleReview);
        assertTrue(plugin(HZShare.getInstance()) instanceof SDKShare);
        assertTrue(plugin(HZAnalytics.getInstance()) instanceof SDKAnalytics);
        assertTrue(plugin(HZAds.getInstance()) instanceof StubAdsPlugin);
        assertTrue(plugin(HZTrack.getInstance()) instanceof Track);
        assertTrue(plugin(HZIDCard.getInstance()) instanceof SDKIDCard);
        // A null here means the push facade's plugin field exists but is unset; a facade with no
        // such field would make plugin throw instead.
        assertNull(plugin(HZPush.getInstance()));

        assertNotNull(app.server.last("device"));
        int deviceId = HZData.getInstance().getUserInfo().gameDeviceId;

        WebView webView = activity.findViewById(R.id.game_web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL is passed as the message so it is printed when a check fails; only the prefix
        // and the suffix are fixed, so the value after &v= may vary.
        assertTrue(url, url.startsWith(MainActivity.getGameUrl() + "&v="));
        assertTrue(url, url.endsWith("&channel=1"));

        // Progress is fed straight to the web view's chrome client: 40 gives loading_text2
        // followed by " 40%", and 100 switches to loading_text3.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        TextView loading = activity.findViewById(R.id.loading_text);
        assertEquals(activity.getString(R.string.loading_text2) + " 40%", loading.getText().toString());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(activity.getString(R.string.loading_text3), loading.getText().toString());

        // Reopened, the app keeps its device id and does not register again.
        int devicePosts = count("device");
        // The count is taken before restart, so an equal count afterwards proves that no new
        // device request was made.
        app.restart();
        assertEquals(deviceId, HZData.getInstance().getUserInfo().gameDeviceId);
        assertEquals(devicePosts, count("device"));
        assertEquals(1, UserAccountUtil.getUserAccountList(activity).size());
    }

    private int count(String path) {
        return (int) app.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * Returns the value of the first declared field whose name ends in Plugin, read past private
     * access; the result depends on there being one such field, since getDeclaredFields has no set
     * order. The value may be null, and a facade with no such field fails the test with an
     * AssertionError.
     */
    static Object plugin(Object facade) throws Exception {
        for (Field field : facade.getClass().getDeclaredFields()) {
            if (field.getName().endsWith("Plugin")) {
                field.setAccessible(true);
                return field.get(facade);
            }
        }
        throw new AssertionError("no plugin field");
    }
}
