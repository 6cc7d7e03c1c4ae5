/*
 * Exercises game-side calls against the test server after sign-up: a role report becomes a
 * feedback request, role login and updates become role requests filtered by timing and repetition,
 * a game id switch registers a device only for an id not seen before, and saved data is written
 * and then read back by key. It also checks the USD exchange rate the app takes from the server.
 * Helpers build a fixed role that differs only in level, collect async callback results into an
 * array, read private fields by reflection and count requests by path.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzcommon.utils.ExchangeRateUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.sdk.SDKAnalytics;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.DataSaveController;
import com.sytavel.sdkserver.SdkServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Role calls, feedback, game id switch, saved data and the USD rate. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void reportRoleRolesAndGameIdSwitch() throws Exception {
        app.launch();
        app.signUp();
        HZPlatform sdk = HZPlatform.getInstance();
        ReportRole report = new ReportRole();
        report.setServerId("s1");
        report.setGameRoleId(42);
        report.setRolename("Hero");
        report.setReportRoleName("Cheater");
        report.setContent("uses a bot");
        sdk.reportRole(report);
        app.waitUntil(() -> "Feedback received".equals(ShadowToast.getTextOfLatestToast()));
        // The feedback carries role id 42 as a string, and its content includes the reported name,
        // not just the text given to setContent.
        SdkServer.Request feedback = app.server.last("feedback");
        assertEquals("42", feedback.param("roleId"));
        assertTrue(feedback.param("content"), feedback.param("content").contains("Cheater"));

        sdk.loginRole(role(3));
        app.waitUntil(() -> count("role") == 1);
        assertEquals("1", app.server.last("role").param("isLogin"));
        // Mistakes: a change within 2 seconds is dropped; after them, the same role again is skipped.
        sdk.updateRole(role(4));
        SDKAnalytics analytics = (SDKAnalytics) field(HZAnalytics.getInstance(), "analyticsPlugin");
        // Moving the last update time back 2000 ms puts the next update outside the window. Trace:
        // level 4 is dropped, level 3 equals the logged-in role and is skipped, and level 5 is
        // sent, so role requests go from 1 to 2 with isLogin 0.
        analytics.preUpdateRoleTime -= 2000;
        sdk.updateRole(role(3));
        sdk.updateRole(role(5));
        app.waitUntil(() -> count("role") == 2);
        assertEquals("5", app.server.last("role").param("level"));
        assertEquals("0", app.server.last("role").param("isLogin"));

        long devices = count("device");
        sdk.changeGameId(2002, 7);
        assertEquals(2002, HZData.getInstance().getUserInfo().gameId);
        // Waiting for a non-zero device id lets the device request for 2002 finish before the
        // requests are counted.
        app.waitUntil(() -> HZData.getInstance().getUserInfo().gameDeviceId != 0);
        assertEquals(devices + 1, count("device"));
        assertEquals("2002", app.server.last("device").param("gameId"));
        sdk.changeGameId(1001, 7); // registered before: kept, not sent again
        assertEquals(1001, HZData.getInstance().getUserInfo().gameId);
        assertTrue(HZData.getInstance().getUserInfo().gameDeviceId != 0);
        assertEquals(devices + 1, count("device"));
    }

    @Test
    public void savedDataByKeyAndUsdRateAfterLogin() {
        app.launch();
        app.server.setExchangeRate(6.5);
        app.signUp();
        // The rate 6.5 is set before sign-up; 65 divided by 6.5 is exactly 10.0, so the wait ends
        // once the app holds that rate.
        app.waitUntil(() -> ExchangeRateUtil.exchangeRateUSD(65) == 10.0);

        DataSaveController data = DataSaveController.getInstance();
        data.requestSaveData(app.activity, "progress", "chapter-7");
        // Waiting for the save request before reading keeps the reads from running ahead of the
        // write.
        app.waitUntil(() -> app.server.last("save") != null);
        String[] got = new String[2];
        data.requestGetData(app.activity, "progress", answer(got, 0));
        data.requestGetData(app.activity, "no-such-key", answer(got, 1)); // mistake: never saved
        app.waitUntil(() -> got[0] != null && got[1] != null);
        assertEquals("chapter-7", got[0]);
        assertEquals("failed", got[1]);
    }

    /**
     * Writes the success value, or the word failed on failure, into slot i; a slot left null means
     * no answer yet, which the test's wait polls for.
     */
    private static BaseController.RequestCallbackValue answer(String[] into, int i) {
        return new BaseController.RequestCallbackValue() {
            @Override
            public void onSuccess(String value) {
                into[i] = value;
            }

            @Override
            public void onFaild() {
                into[i] = "failed";
            }
        };
    }

    private static GameRole role(int level) {
        GameRole role = new GameRole();
        role.setServer("s1");
        role.setRoleId(42);
        role.setRolename("Hero");
        role.setLevel(level);
        role.setVip(1);
        return role;
    }

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, and throws
     * NoSuchFieldException when the name is absent.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private long count(String path) {
        return app.server.requests().stream().filter(r -> r.path.equals(path)).count();
    }
}
