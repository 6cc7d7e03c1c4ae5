/*
 * Drives the page's SDKStatistics prompt after a fresh sign-up and checks the "role" request the
 * server records. The first call, with isLogin 1, must carry each role field under the server's
 * own parameter names. A second call, with isLogin 0 and a new level, must in time replace it as
 * the latest role request.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;

import com.sytavel.sdkserver.SdkServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's SDKStatistics reports the role to the server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Rule
    public TestApp app = new TestApp();

    /**
     * Only level and isLogin vary, so role(12, 1) ends in "roleLevel":12,"isLogin":1}.
     */
    private static String role(int level, int isLogin) {
        return "{\"gameRoleId\":7,\"serverId\":\"s1\",\"roleName\":\"Hero\",\"vipLevel\":2,\"roleLevel\":" + level
                + ",\"isLogin\":" + isLogin + "}";
    }

    @Test
    public void statisticsReportsRoleLoginThenUpdate() {
        app.launch();
        app.signUp();

        app.prompt("SDKStatistics", role(12, 1));
        // The report reaches the server asynchronously, so the looper is idled until a role
        // request is recorded.
        app.waitUntil(() -> app.server.last("role") != null);
        SdkServer.Request login = app.server.last("role");
        assertEquals("1", login.param("isLogin"));
        assertEquals("7", login.param("roleId"));
        assertEquals("s1", login.param("server"));
        assertEquals("Hero", login.param("rolename"));
        assertEquals("12", login.param("level"));
        assertEquals("2", login.param("vip"));

        // The page sends again until the 2-second throttle lets the update through.
        app.waitUntil(() -> {
            app.prompt("SDKStatistics", role(13, 0));
            return "0".equals(app.server.last("role").param("isLogin"));
        });
        assertEquals("13", app.server.last("role").param("level"));
    }
}
